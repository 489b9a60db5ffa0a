/*
 * Defers a call to a Function1 with a captured integer. Kind 0 passes value plus one, while kind 1
 * and every other kind pass value unchanged; the call always returns Unit.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Java class IntCallback implements Function0<Unit>
public final class IntCallback implements Function0 {

    public final int kind;

    public final Function1 callback;

    public final int value;

    /**
     * Note the parameter order: value first, then kind, then the callback.
     */
    public IntCallback(int value, int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // For example, a value of 4 gives 5; Integer.MAX_VALUE wraps to Integer.MIN_VALUE
                // under int overflow.
                Integer num = this.value + 1;
                this.callback.invoke(num);
                break;
            }
            case 1: {
                Integer num = this.value;
                this.callback.invoke(num);
                break;
            }
            default: {
                Integer num = this.value;
                this.callback.invoke(num);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
