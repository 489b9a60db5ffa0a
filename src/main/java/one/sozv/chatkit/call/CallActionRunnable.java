/*
 * A Runnable that carries a callback and a string argument and hands both to one of three static
 * handlers when run. The handler is chosen by the kind code fixed at construction: 0 selects
 * NativeRoomPromotion.invokeOnDone, 1 selects SozvGroupSession.invokeCallbackIfPresent, and any
 * other value, negatives included, selects SozvGroupSession.invokeIfPresent.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

/** Lambda bodies in call classes compiled to single-method runnables/adapters. */
public final class CallActionRunnable implements Runnable {
    /**
     * Final, so every run of one instance reaches the same handler.
     */
    public final int kind;
    public final Function1 callback;
    public final String argument;

    public CallActionRunnable(int kind, Function1 callback, String argument) {
        this.kind = kind;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeRoomPromotion.invokeOnDone(this.callback, this.argument);
                return;
            case 1:
                SozvGroupSession.invokeCallbackIfPresent(this.callback, this.argument);
                return;
            default:
                SozvGroupSession.invokeIfPresent(this.callback, this.argument);
                return;
        }
    }
}
