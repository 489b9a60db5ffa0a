package app.lira;

import Y.Y_2;

/**
 * Kind 0 sets the flag only for a positive value, leaving the state untouched for 0 or negatives;
 * any other kind stores value as is.
 */
public final class IntStateSetter implements h6.a_2 {
    public final int kind;
    public final int value;
    public final Y_2 state;

    public IntStateSetter(int i, Y_2 mutableState, int i2) {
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
                return T5.o_2.a;
            default:
                this.state.setValue(this.value);
                return T5.o_2.a;
        }
    }
}
