/*
 * Continuation frame for ErrandCallScreens.sendRequest. On resume it saves the result, sets the
 * top bit of label and calls sendRequest again with null arguments and this frame.
 */
package app.call;

import app.ui.ErrandCallScreens;

public final class FetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;

    public FetchContinuation(kotlin.coroutines.Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        Object outcome = ErrandCallScreens.INSTANCE.sendRequest(null, null, null, this);
        // A suspension marker passes through unchanged; any other outcome is boxed.
        return outcome == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : app.invite.ResultBox.box(outcome);
    }
}
