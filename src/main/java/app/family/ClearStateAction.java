/*
 * Clears a held MutableState to null, then acts on a team. Kind 0 refreshes and drops the team
 * locally, and any other kind asks TeamRepository to fetch it again. Both branches read the id
 * from the same Team, and the state reset always comes before any request.
 */
package app.family;

import androidx.compose.runtime.MutableState;
import app.family2.FamilyPrefs;

import app.onboarding.UiCallback;

import app.connect.Team;
import app.connect.TeamRepository;

public final class ClearStateAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Team state;
    public final androidx.compose.runtime.MutableState text;

    public ClearStateAction(Team state, androidx.compose.runtime.MutableState state2, int kind) {
        this.kind = kind;
        this.state = state;
        this.text = state2;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        kotlin.Unit u = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState mutableState = this.text;
        Team state = this.state;
        switch (i) {
            case 0:
                // Cleared first, so the value is already null even if refreshAll or removeTeam
                // throws.
                mutableState.setValue(null);
                MutableState sphereState = FamilyUtils.sphereMapState;
                String teamId = state.getId();
                FamilyUtils.refreshAll(teamId);
                androidx.compose.runtime.MutableState groupsState = FamilyPrefs.groupsState;
                FamilyPrefs.removeTeam(teamId);
                return u;
            default:
                mutableState.setValue(null);
                androidx.compose.runtime.MutableState teamsState = TeamRepository.teams;
                String teamId2 = state.getId();
                // Any kind other than 0, for example 1, lands here; UiCallback(6) is passed as
                // given.
                TeamRepository.INSTANCE.fetchTeam(new UiCallback(6), teamId2);
                return u;
        }
    }
}
