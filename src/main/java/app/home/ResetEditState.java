/*
 * Callback that begins a fresh edit. When editing is not already on and nothing is confirmed, it
 * empties the draft name, clears pendingFlag and turns editing on. Both switch branches run the
 * same steps, so index has no effect on the outcome.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.ui.HomeScreenKt2;

public final class ResetEditState implements Function0 {
    public final int index;
    public final MutableState editing;
    public final MutableState confirmed;
    public final MutableState draftName;
    public final MutableState pendingFlag;

    public ResetEditState(MutableState editing2, MutableState confirmed2, MutableState draftName2, MutableState pendingFlag2, int i) {
        this.index = i;
        this.editing = editing2;
        this.confirmed = confirmed2;
        this.draftName = draftName2;
        this.pendingFlag = pendingFlag2;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Start editing with an empty draft unless already editing or confirmed
                if (!HomeScreenKt2.isFlagSet(this.editing) && !((Boolean) this.confirmed.getValue()).booleanValue()) {
                    // The draft and the flag are reset before editing becomes true, so by the time
                    // editing reads true both already hold their fresh values.
                    this.draftName.setValue("");
                    Boolean valueOf = Boolean.FALSE;
                    this.pendingFlag.setValue(valueOf);
                    this.editing.setValue(true);
                }
                break;
            default:
                if (!HomeScreenKt2.isFlagSet(this.editing) && !((Boolean) this.confirmed.getValue()).booleanValue()) {
                    this.draftName.setValue("");
                    Boolean valueOf2 = Boolean.FALSE;
                    this.pendingFlag.setValue(valueOf2);
                    this.editing.setValue(true);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
