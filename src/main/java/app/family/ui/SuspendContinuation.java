/*
 * Serves as a continuation frame for ApiResults.await. It holds a Compose state, the last resume
 * value and a label, and on resume it stores the value and calls await again with null and itself.
 */
package app.family.ui;

import app.data.ApiResults;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public androidx.compose.runtime.MutableState state;
    public Object result;
    public int label;

    public SuspendContinuation(Continuation<Object> completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the callee that it is resuming this continuation.
        this.label |= Integer.MIN_VALUE;
        return ApiResults.await(null, this);
    }
}
