package app.invite;

import app.family.ComposeLambdaHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A zero-argument action that hands a value derived from the captured boolean to a callback.
 */
public final class BoolCallback implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final boolean value;

    public BoolCallback(Function1 callback, boolean value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // Kind 0 passes the opposite of the captured value, so the callback gets the
                    // toggled state.
                    Boolean toggled = !this.value;
                    this.callback.invoke(toggled);
                    break;
                }
            default:
                {
                    // Other kinds map true to ENABLED and false to DISABLED.
                    ComposeLambdaHolder holder = this.value ? ComposeLambdaHolder.ENABLED : ComposeLambdaHolder.DISABLED;
                    this.callback.invoke(holder);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
