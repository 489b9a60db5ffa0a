package app.family2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Both kinds forward the number to target.i. value must be a non-null Integer, or unboxing throws
 * NullPointerException.
 */
public final class IntCallback implements Function1 {
    public final Y.d0_2 target;

    public final int kind;

    public IntCallback(Y.d0_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Y.d0_2 target = this.target;
        int intValue = (Integer) value;
        switch (kind) {
            case 0: {
                int stability = VibeScreens.stability;
                target.i(intValue);
                return unit;
            }
            default:
                target.i(intValue);
                return unit;
        }
    }
}
