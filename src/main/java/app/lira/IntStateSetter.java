/*
 * Sets a Compose state when invoked and returns Unit. Kind 0 sets the flag to true through
 * AttachmentUiKt.setFlag only when value is positive. A value of 0 or less leaves it unchanged.
 * Any other kind writes value into the state directly.
 */
package app.lira;

import androidx.compose.runtime.MutableState;

public final class IntStateSetter implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final int value;
    public final MutableState state;

    public IntStateSetter(int i, MutableState mutableState, int i2) {
        this.kind = i2;
        this.value = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                if (this.value > 0) {
                    AttachmentUiKt.setFlag(this.state, true);
                }
                return kotlin.Unit.INSTANCE;
            default:
                this.state.setValue(this.value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
