/*
 * Runs a stored action and then opens contact with a member by their person sub. Variant 0 starts
 * a call through DalnetorSession.startCall with false as its second argument. Any other value
 * opens a ChatRoute for the same sub.
 */
package app.connect;

import androidx.compose.runtime.MutableState;

import app.invite.DalnetorSession;
import app.invite.ChatRoute;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateAction implements Function0 {
    public final int variant;
    public final Function0 action;
    public final Member member;

    public StateAction(Function0 action, Member member, int variant) {
        this.variant = variant;
        this.action = action;
        this.member = member;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Unit unit = Unit.INSTANCE;
        Member member = this.member;
        Function0 action = this.action;
        switch (i) {
            case 0:
                // The action always runs before the session call, in both variants.
                action.invoke();
                DalnetorSession.startCall(member.getPerson().getSub(), false);
                return unit;
            default:
                action.invoke();
                DalnetorSession.open(new ChatRoute(member.getPerson().getSub()));
                return unit;
        }
    }
}
