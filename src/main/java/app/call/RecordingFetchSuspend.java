package app.call;

import app.ui.ApiClient;

/** Downloads one recording of a call; null on failure. */
public final class RecordingFetchSuspend extends a6.i_2 implements h6.e_2 {
    public Object scope;
    public final String callId;
    public final int index;

    public RecordingFetchSuspend(String callId, int index, Y5.d_2 completion) {
        super(2, completion);
        this.callId = callId;
        this.index = index;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 completion) {
        RecordingFetchSuspend lambda = new RecordingFetchSuspend(this.callId, this.index, completion);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RecordingFetchSuspend)this.create(((r6.v_2)scope), ((Y5.d_2)completion))).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object result;
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(value);
        r6.v_2 coroutineScope = (r6.v_2)this.scope;
        try {
            // callId is concatenated without escaping, so it must be a single path segment.
            // Example: callId "c1" and index 2 give "/api/lira/calls/c1/recording/2".
            result = ApiClient.downloadBytes("/api/lira/calls/" + this.callId + "/recording/" + this.index);
        }
        catch(Throwable throwable) {
            result = kotlin.ResultKt.createFailure(throwable);
        }
        // Any failure, including a thrown exception, yields null. Callers cannot tell a network
        // error from other errors.
        return result instanceof T5.j ? null : result;
    }
}
