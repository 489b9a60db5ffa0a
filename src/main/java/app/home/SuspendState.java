/*
 * Saves the progress of SearchCallbackAdapter.emit across a suspension. The owner, the resume
 * result and the label live here. Resuming calls emit again with this object, so emit can continue
 * from the saved label.
 */
package app.home;


import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
public final class SuspendState extends ContinuationImpl {
    public final SearchCallbackAdapter owner;
    public Object result;
    public int label;

    public SuspendState(SearchCallbackAdapter searchCallbackAdapter, Continuation continuation) {
        super(continuation);
        this.owner = searchCallbackAdapter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed before re-entering the suspend method.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
