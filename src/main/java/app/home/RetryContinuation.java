package app.home;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Java class RetryContinuation extends ContinuationImpl
public final class RetryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AdviceItemFactory owner;

    public RetryContinuation(AdviceItemFactory owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is stored before the label is marked, so owner.resume sees both when it is
        // re-entered with this continuation.
        this.result = result;
        // the sign bit tells the suspend function that it is being resumed
        this.label |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
