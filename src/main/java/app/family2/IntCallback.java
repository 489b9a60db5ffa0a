/*
 * A Function1 that writes the Integer it receives into a MutableIntState and returns Unit. Every
 * kind performs the same write.
 */
package app.family2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableIntState;

public final class IntCallback implements Function1 {
    public final MutableIntState target;

    public final int kind;

    public IntCallback(MutableIntState target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableIntState target = this.target;
        // A null or non-Integer argument fails here, before the state is changed.
        int intValue = (Integer) value;
        switch (kind) {
            case 0: {
                int stability = VibeScreens.stability;
                target.setIntValue(intValue);
                return unit;
            }
            default:
                target.setIntValue(intValue);
                return unit;
        }
    }
}
