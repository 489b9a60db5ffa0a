package app.studio;

import O3.j4_2;

/**
 * Coroutine body that asks StoreApi for name suggestions from the sheet title and the name text
 * currently held in state.
 */
public final class FetchProfileJob extends a6.i_2 implements h6.e_2 {
    public Object L$0;
    public final MessageRequest $sheet;
    public final Y.Y_2 $name$delegate;

    public FetchProfileJob(MessageRequest messageRequest, Y.Y_2 mutableState, Y5.d_2 continuation) {
        super(2, continuation);
        this.$sheet = messageRequest;
        this.$name$delegate = mutableState;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        FetchProfileJob fetchProfileJob = new FetchProfileJob(this.$sheet, this.$name$delegate, continuation);
        fetchProfileJob.L$0 = obj;
        return fetchProfileJob;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // create hands back a fresh job bound to this continuation, so each call runs on its own
        // copy of the captured values.
        return ((FetchProfileJob) create((r6.v_2) coroutineScope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        j4_2.g(obj);
        Object result;
        try {
            // The name is read from state when the job runs, so edits made after construction are
            // included.
            result = StoreApi.suggestNames(this.$sheet.title, p6.j.u0((String) this.$name$delegate.getValue()).toString());
        } catch (Throwable th) {
            // Any failure is captured and returned as a value, so callers never see suggestNames
            // throw.
            result = j4_2.d(th);
        }
        return new T5.k(result);
    }
}
