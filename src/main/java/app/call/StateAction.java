/*
 * Handles a back or dismiss request. Each mode uses the value in $submitting$delegate to decide
 * whether to change that state, call $backAction, or both. The state holds a Boolean in modes 0,
 * 2, 3, 4, 9 and the default, a List in mode 1, and any nullable value in modes 5 and 6. In mode 7
 * it is set to a String. Callers must pair each mode with state of the matching type, or the casts
 * throw.
 */
package app.call;

import app.ui.HomeScreenKt2;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class StateAction implements Function0 {
    public final int mode;
    public final Function0 $backAction;
    public final MutableState $submitting$delegate;

    public StateAction(Function0 action, MutableState mutableState, int i) {
        this.mode = i;
        this.$backAction = action;
        this.$submitting$delegate = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Mode 0 needs two presses while submitting is true: the first only sets it to
                // false, and the second calls $backAction.
                if (((Boolean) this.$submitting$delegate.getValue()).booleanValue()) {
                    this.$submitting$delegate.setValue(Boolean.FALSE);
                } else {
                    this.$backAction.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                // While the list holds more than one element, its last element is dropped. At size one or zero, $backAction runs instead.
                if (((List) this.$submitting$delegate.getValue()).size() > 1) {
                    this.$submitting$delegate.setValue(kotlin.collections.CollectionsKt.dropLast((List) this.$submitting$delegate.getValue(), 1));
                } else {
                    this.$backAction.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                MutableState mutableState = this.$submitting$delegate;
                mutableState.setValue(Boolean.FALSE);
                this.$backAction.invoke();
                return Unit.INSTANCE;
            case 3:
                if (!((Boolean) this.$submitting$delegate.getValue()).booleanValue()) {
                    this.$backAction.invoke();
                }
                return Unit.INSTANCE;
            case 4:
                // Mode 4 is the only case that tolerates a null $backAction. Without one, it flips
                // the Boolean, so true becomes false and false becomes true.
                if (this.$backAction != null) {
                    this.$backAction.invoke();
                } else {
                    this.$submitting$delegate.setValue(Boolean.valueOf(!((Boolean) this.$submitting$delegate.getValue()).booleanValue()));
                }
                return Unit.INSTANCE;
            case 5:
                // A held value is cleared on the first press, and $backAction runs only on a later
                // press that finds null.
                if (this.$submitting$delegate.getValue() != null) {
                    this.$submitting$delegate.setValue(null);
                } else {
                    this.$backAction.invoke();
                }
                return Unit.INSTANCE;
            case 6:
                if (this.$submitting$delegate.getValue() == null) {
                    this.$backAction.invoke();
                }
                return Unit.INSTANCE;
            case 7:
                // $backAction runs before the state is set to "leave", so during that call the
                // state still holds its old value.
                this.$backAction.invoke();
                this.$submitting$delegate.setValue("leave");
                return Unit.INSTANCE;
            case 8:
                HomeScreenKt2.updateFlag(this.$submitting$delegate, false);
                this.$backAction.invoke();
                return Unit.INSTANCE;
            case 9:
                // Modes 3, 9 and the default are identical: $backAction runs only while the flag
                // is false.
                if (!((Boolean) this.$submitting$delegate.getValue()).booleanValue()) {
                    this.$backAction.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (!((Boolean) this.$submitting$delegate.getValue()).booleanValue()) {
                    this.$backAction.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
