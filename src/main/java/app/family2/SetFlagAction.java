/*
 * A zero-argument action that builds a TeamRequest for its team and vibe ids and passes it,
 * together with a Boolean, to setter. Kind 0 pairs true with request kind 9, kind 1 pairs false
 * with 10, kind 2 pairs true with 11, and any other kind pairs true with 12.
 */
package app.family2;

import app.family.TeamRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SetFlagAction implements Function0 {
    public final Function2 setter;

    public final String teamId;

    public final String vibeId;

    public final int kind;

    public SetFlagAction(Function2 setter, String teamId, String vibeId, int kind) {
        this.kind = kind;
        this.setter = setter;
        this.teamId = teamId;
        this.vibeId = vibeId;
    }

    @Override
    public final Object invoke() {
        Boolean value;
        TeamRequest request;
        switch (this.kind) {
            case 0:
                value = Boolean.TRUE;
                request = new TeamRequest(this.teamId, this.vibeId, 9);
                // The setter receives the Boolean first and the request second.
                this.setter.invoke(value, request);
                break;
            case 1:
                // Only kind 1 passes false.
                value = Boolean.FALSE;
                request = new TeamRequest(this.teamId, this.vibeId, 10);
                this.setter.invoke(value, request);
                break;
            case 2:
                value = Boolean.TRUE;
                request = new TeamRequest(this.teamId, this.vibeId, 11);
                this.setter.invoke(value, request);
                break;
            default:
                value = Boolean.TRUE;
                request = new TeamRequest(this.teamId, this.vibeId, 12);
                this.setter.invoke(value, request);
        }

        return Unit.INSTANCE;
    }
}
