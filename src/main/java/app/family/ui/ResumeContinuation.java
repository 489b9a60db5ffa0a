/*
 * Holds the saved state of a DraftsStore.resume call between suspensions and passes control back
 * into it when resumed.
 */
package app.family.ui;

/**
 * Продолжение suspend-метода {@link DraftsStore#resume}.
 */
public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final DraftsStore machine;
    public DraftsStore pending;
    public Object result;

    public ResumeContinuation(DraftsStore machine, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.machine = machine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Keeps the value the coroutine resumed with and sets the sign bit of label, then calls
        // machine.resume with this same object.
        this.result = result;
        label |= Integer.MIN_VALUE;
        return machine.resume(this);
    }
}
