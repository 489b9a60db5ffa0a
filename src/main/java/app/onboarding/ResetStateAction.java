/*
 * One Function0 class behind many small click handlers, each writing a fixed value into a
 * MutableState, with caseIndex choosing the value. Most cases set true, false or null. Case 6 also
 * clears the step follow-up timer, case 7 flips a Boolean, and case 26 goes through
 * HomeScreenKt2.updateFlag. Callers must pair each caseIndex with a state of matching type,
 * because the value written is not checked against the state.
 */
package app.onboarding;

import app.shop.ShopScreenKt;
import app.ui.HomeScreenKt2;

public final class ResetStateAction implements kotlin.jvm.functions.Function0 {

    public final androidx.compose.runtime.MutableState state;

    /**
     * Any value outside 0 to 28, negative values included, takes the default branch and sets true.
     */
    public final int caseIndex;

    public ResetStateAction(final androidx.compose.runtime.MutableState state, final int caseIndex) {
        super();
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final int caseIndex = this.caseIndex;
        final kotlin.Unit unit = kotlin.Unit.INSTANCE;
        final androidx.compose.runtime.MutableState state = this.state;
        switch(caseIndex) {
            case 0:
                state.setValue(true);
                return unit;
            case 1:
                state.setValue(false);
                return unit;
            case 2:
                state.setValue(false);
                return unit;
            case 3:
                state.setValue(null);
                return unit;
            case 4:
                state.setValue(false);
                return unit;
            case 5:
                state.setValue(true);
                return unit;
            case 6:
                {
                    // The state is cleared first, then null is passed to
                    // StepFollowupScheduler.scheduleTimer.
                    state.setValue(null);
                    final StepFollowupScheduler scheduler = StepFollowupScheduler.INSTANCE;
                    StepFollowupScheduler.scheduleTimer(null);
                    return unit;
                }
            case 7:
                {
                    final Object products = ShopScreenKt.products;
                    // The toggle requires the state to hold a non-null Boolean, because unboxing
                    // null throws NullPointerException.
                    state.setValue(!(Boolean)state.getValue());
                    return unit;
                }
            case 8:
                state.setValue(false);
                return unit;
            case 9:
                state.setValue(true);
                return unit;
            case 10:
                state.setValue(true);
                return unit;
            case 11:
                state.setValue(null);
                return unit;
            case 12:
                state.setValue(false);
                return unit;
            case 13:
                state.setValue(true);
                return unit;
            case 14:
                state.setValue(null);
                return unit;
            case 15:
                state.setValue(null);
                return unit;
            case 16:
                state.setValue(null);
                return unit;
            case 17:
                state.setValue(false);
                return unit;
            case 18:
                state.setValue(false);
                return unit;
            case 19:
                state.setValue(false);
                return unit;
            case 20:
                state.setValue(null);
                return unit;
            case 21:
                state.setValue(false);
                return unit;
            case 22:
                state.setValue(null);
                return unit;
            case 23:
                state.setValue(null);
                return unit;
            case 24:
                state.setValue(null);
                return unit;
            case 25:
                state.setValue(false);
                return unit;
            case 26:
                HomeScreenKt2.updateFlag(state, false);
                return unit;
            case 27:
                state.setValue(null);
                return unit;
            case 28:
                state.setValue(true);
                return unit;
            default:
                state.setValue(true);
                return unit;
        }
    }
}
