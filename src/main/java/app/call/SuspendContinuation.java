/*
 * Frame for ErrandScreensKt.fetchLinkedProviders that keeps kindState across a suspension.
 * invokeSuspend stores the result, sets label's sign bit and re-enters fetchLinkedProviders with
 * null and this frame.
 */
package app.call;

public final class SuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public androidx.compose.runtime.MutableState kindState;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ErrandScreensKt.fetchLinkedProviders(null, this);
    }

    public SuspendContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
