/*
 * Resets a group of three MutableState holders in one of three patterns chosen by kind. Kind 0
 * turns the first two off and sets the third through HomeScreenKt2.updateFlag. Kind 1 clears a
 * flag and sets two values to null. Every other kind returns a login flow to its start step.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import app.account.LoginStep;
import app.ui.HomeScreenKt2;
import app.ui2.AppComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Java class StateResetAction implements Function0<Unit>
public final class StateResetAction implements Function0 {

    public final int kind;

    public final MutableState first;

    public final MutableState second;

    public final MutableState third;

    public StateResetAction(int kind, MutableState first, MutableState second, MutableState third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Boolean off = Boolean.FALSE;
                // The same Boolean.FALSE is written to first and second before third is updated.
                this.first.setValue(off);
                this.second.setValue(off);
                HomeScreenKt2.updateFlag(this.third, true);
                break;
            case 1:
                // The same null reference is written to both second and third.
                String str = null;
                HomeScreenKt2.updateFlag(this.first, false);
                this.second.setValue(str);
                this.third.setValue(str);
                break;
            default:
                // The default writes LoginStep.Start, an empty string and null, in that order.
                LoginStep accountState = LoginStep.Start;
                this.first.setValue(accountState);
                this.second.setValue("");
                this.third.setValue(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
