package app.connect;

import androidx.compose.runtime.MutableState;

import app.family.ui.VibeTaskLambda;

import app.ui3.VibeManifest;

import MutableState;
import MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoginCallback implements Function2 {
    public final Team team;
    public final VibeManifest manifest;
    public final Y_2 pendingTeamId;
    public final Y_2 error;
    public final Y_2 input;
    public final Y_2 details;
    public final Y_2 flag;
    public final Y_2 message;

    public LoginCallback(Team team, VibeManifest manifest, Y_2 pendingTeamId, Y_2 error, Y_2 input, Y_2 details, Y_2 flag, Y_2 message) {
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
        // A null flag throws here, before any state holder is touched.
        bool.getClass();
        Team team = this.team;
        // The team is marked pending and the old error cleared before the update starts, so no
        // stale error sits beside the new request.
        this.pendingTeamId.setValue(team.id);
        this.error.setValue(null);
        // The input text is read now, at call time; the completion lambda receives the same state
        // holders.
        TeamRepository.updateTeam(team.id, this.manifest.id, (String) this.input.getValue(), true, str, bool, new VibeTaskLambda(this.pendingTeamId, team, this.manifest, this.details, this.flag, this.message, this.error));
        return Unit.INSTANCE;
    }
}
