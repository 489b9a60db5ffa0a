package app.invite;

import kotlin.jvm.functions.Function1;

/**
 * Delivers a background result to a callback, wrapped in a kotlin.Result. Only kind 0 does more.
 */
public final class CallbackRunner implements Runnable {
    public final int kind;
    public final Function1 callback;
    public final Object result;

    public CallbackRunner(Function1 callback, Object result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object result = this.result;
        Function1 callback = this.callback;
        switch (kind) {
            case 0:
                {
                    // The callback always runs before the contact reload, so it sees the state as
                    // it was before that reload.
                    callback.invoke(ResultBox.box(result));
                    androidx.compose.runtime.MutableState accessToken = DalnetorSession.accessToken;
                    // Reached only for kind 0, which the invite-accept path uses.
                    DalnetorSession.refresh();
                    return;
                }
            case 1:
                {
                    callback.invoke(ResultBox.box(result));
                    return;
                }
            case 2:
                {
                    callback.invoke(ResultBox.box(result));
                    return;
                }
            case 3:
                {
                    callback.invoke(ResultBox.box(result));
                    return;
                }
            case 4:
                {
                    callback.invoke(ResultBox.box(result));
                    return;
                }
            default:
                {
                    callback.invoke(ResultBox.box(result));
                    return;
                }
        }
    }
}
