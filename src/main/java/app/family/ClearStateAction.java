package app.family;

import androidx.compose.runtime.MutableState;
import app.family2.FamilyPrefs;

import app.onboarding.UiCallback;

import app.connect.Team;
import app.connect.TeamRepository;

public final class ClearStateAction implements h6.a_2 {
    public final int kind;
    public final Team state;
    public final Y.Y_2 text;

    public ClearStateAction(Team state, Y.Y_2 state2, int kind) {
        this.kind = kind;
        this.state = state;
        this.text = state2;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        T5.o_2 u = T5.o_2.a;
        Y.Y_2 mutableState = this.text;
        Team state = this.state;
        // Both branches clear the text state first. Kind 0 refreshes spheres and then drops the
        // team from prefs; any other kind refetches the team.
        switch (i) {
            case 0:
                mutableState.setValue(null);
                MutableState sphereState = FamilyUtils.sphereMapState;
                String teamId = state.id;
                FamilyUtils.refreshAll(teamId);
                Y.g0_2 groupsState = FamilyPrefs.groupsState;
                FamilyPrefs.removeTeam(teamId);
                return u;
            default:
                mutableState.setValue(null);
                Y.g0_2 teamsState = TeamRepository.teams;
                String teamId2 = state.id;
                // The team id is passed after the callback, the reverse of the usual order.
                TeamRepository.fetchTeam(new UiCallback(6), teamId2);
                return u;
        }
    }
}
