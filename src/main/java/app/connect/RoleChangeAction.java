/*
 * Runs a stored action and then one team-member request, chosen by variant. Variants 0, 1 and 2
 * ask TeamRepository.sendInvite to give the member the role "admin", "member" or "owner". Any
 * other value calls fetchSection instead. Each request uses the member's person sub and the team
 * id, and passes the same callback through for the result.
 */
package app.connect;

import androidx.compose.runtime.MutableState;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RoleChangeAction implements Function0 {
    public final int variant;
    /**
     * Invoked before every request, so its effect comes first whichever variant runs.
     */
    public final Function0 action;
    public final String teamId;
    public final Member member;
    public final Function1 callback;

    public RoleChangeAction(Function0 action, String teamId, Member member, Function1 callback, int variant) {
        this.variant = variant;
        this.action = action;
        this.teamId = teamId;
        this.member = member;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        Function1 callback = this.callback;
        Member member = this.member;
        String str = this.teamId;
        Function0 action = this.action;
        switch (i) {
            case 0:
                action.invoke();
                TeamRepository.sendInvite(str, member.getPerson().getSub(), "admin", callback);
                return unit;
            case 1:
                action.invoke();
                TeamRepository.sendInvite(str, member.getPerson().getSub(), "member", callback);
                return unit;
            case 2:
                action.invoke();
                TeamRepository.sendInvite(str, member.getPerson().getSub(), "owner", callback);
                return unit;
            default:
                action.invoke();
                // The argument order here differs from sendInvite: callback first, then team id
                // and sub.
                TeamRepository.fetchSection(callback, str, member.getPerson().getSub());
                return unit;
        }
    }
}
