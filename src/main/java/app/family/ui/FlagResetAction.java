/*
 * Callback that sets one Compose MutableState to a fixed value chosen by the changed code given at
 * construction. The current value is never read, so calling it twice leaves the same result as
 * calling it once. Codes 14 and 15 go through HomeScreenKt2.updateFlag instead of writing the
 * state directly.
 */
package app.family.ui;

import app.ui.HomeScreenKt2;

public final class FlagResetAction implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.runtime.MutableState ceremonyState;
    public final int changed;

    public FlagResetAction(androidx.compose.runtime.MutableState size, int i) {
        this.changed = i;
        this.ceremonyState = size;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 2 and 4 to 9 store Boolean.FALSE; codes 3 and 10 to 13 store Boolean.TRUE.
        switch (this.changed) {
            case 0:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 1:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 2:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 3: {
                this.ceremonyState.setValue(Boolean.TRUE);
                break;
            }
            case 4:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 5:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 6:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 7:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 8:
                this.ceremonyState.setValue(Boolean.FALSE);
                break;
            case 9:
                ceremonyState.setValue(Boolean.FALSE);
                break;
            case 10:
                this.ceremonyState.setValue(Boolean.TRUE);
                break;
            case 11:
                this.ceremonyState.setValue(Boolean.TRUE);
                break;
            case 12:
                this.ceremonyState.setValue(Boolean.TRUE);
                break;
            case 13: {
                this.ceremonyState.setValue(Boolean.TRUE);
                break;
            }
            case 14:
                // Only these two codes leave the write to the helper, passing true for code 14 and
                // false for code 15.
                HomeScreenKt2.updateFlag(this.ceremonyState, true);
                break;
            case 15:
                HomeScreenKt2.updateFlag(this.ceremonyState, false);
                break;
            case 16:
                // Codes 16 to 18, 22, 24, 25 and every unlisted code store null. Anything reading
                // this state must therefore accept null as well as a Boolean.
                this.ceremonyState.setValue(null);
                break;
            case 17:
                this.ceremonyState.setValue(null);
                break;
            case 18:
                this.ceremonyState.setValue(null);
                break;
            case 19:
                // Codes 19 to 28 pass boolean literals, which autobox through Boolean.valueOf to
                // the same Boolean.TRUE and Boolean.FALSE objects used above: 19, 21 and 23 store
                // false, and 20 and 26 to 28 store true.
                this.ceremonyState.setValue(false);
                break;
            case 20:
                this.ceremonyState.setValue(true);
                break;
            case 21:
                this.ceremonyState.setValue(false);
                break;
            case 22:
                this.ceremonyState.setValue(null);
                break;
            case 23:
                this.ceremonyState.setValue(false);
                break;
            case 24:
                this.ceremonyState.setValue(null);
                break;
            case 25:
                this.ceremonyState.setValue(null);
                break;
            case 26:
                this.ceremonyState.setValue(true);
                break;
            case 27:
                this.ceremonyState.setValue(true);
                break;
            case 28:
                this.ceremonyState.setValue(true);
                break;
            default:
                // Negative codes and codes above 28 land here and clear the state to null.
                this.ceremonyState.setValue(null);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
