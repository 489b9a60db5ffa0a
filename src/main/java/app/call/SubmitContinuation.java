/*
 * Frame that keeps the suspended locals of ErrandScreensKt.geocodeAddress (L$0 to L$5 and Z$0),
 * together with the resume result and a state label. invokeSuspend records the result, sets
 * label's sign bit and calls geocodeAddress again with this frame last and null or false in every
 * other argument.
 */
package app.call;

import androidx.compose.runtime.MutableState;

public final class SubmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public MutableState L$1;
    public MutableState L$2;
    public MutableState L$3;
    public MutableState L$4;
    public Object L$5;
    public boolean Z$0;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ErrandScreensKt.geocodeAddress(null, null, null, null, null, null, false, this);
    }

    public SubmitContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
