/*
 * Handles a login submitted for one team, taking a string and a Boolean. It marks the team as
 * pending, clears the error and asks TeamRepository.updateTeam to apply the change. The request
 * carries the team id, the manifest id, the current input text, a fixed true, and the two
 * arguments. A VibeTaskLambda gets the pending, detail, flag, message and error states to report
 * the outcome.
 */
package app.connect;

import androidx.compose.runtime.MutableState;

import app.family.ui.VibeTaskLambda;

import app.ui3.VibeManifest;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoginCallback implements Function2 {
    public final Team team;
    public final VibeManifest manifest;
    public final MutableState pendingTeamId;
    public final MutableState error;
    public final MutableState input;
    public final MutableState details;
    public final MutableState flag;
    public final MutableState message;

    public LoginCallback(Team team, VibeManifest manifest, MutableState pendingTeamId, MutableState error, MutableState input, MutableState details, MutableState flag, MutableState message) {
        this.team = team;
        this.manifest = manifest;
        this.pendingTeamId = pendingTeamId;
        this.error = error;
        this.input = input;
        this.details = details;
        this.flag = flag;
        this.message = message;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        Boolean bool = (Boolean) obj2;
        // A null Boolean throws here, before any state is touched.
        bool.getClass();
        Team team = this.team;
        // The pending marker and the cleared error are set before the request, so the UI shows the
        // team as busy even if updateTeam reports back at once.
        this.pendingTeamId.setValue(team.getId());
        this.error.setValue(null);
        TeamRepository.INSTANCE.updateTeam(team.getId(), this.manifest.id, (String) this.input.getValue(), true, str, bool, new VibeTaskLambda(this.pendingTeamId, team, this.manifest, this.details, this.flag, this.message, this.error));
        return Unit.INSTANCE;
    }
}
