package app.call;

import app.ui.ApiClient;

public final class CallSummarySuspend extends a6.i_2 implements h6.e_2 {
    public Object scope;
    public final String conversationId;
    public final R6.c_2 extras;
    public final String text;

    /**
     * The constructor takes text before extras, but requestJson takes extras before text. Keep
     * this order when changing either signature.
     */
    public CallSummarySuspend(String conversationId, String text, R6.c_2 extras, Y5.d_2 completion) {
        super(2, completion);
        this.conversationId = conversationId;
        this.text = text;
        this.extras = extras;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 completion) {
        CallSummarySuspend lambda = new CallSummarySuspend(this.conversationId, this.text, this.extras, completion);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CallSummarySuspend)this.create(((r6.v_2)scope), ((Y5.d_2)completion))).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object message) {
        Object result;
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(message);
        r6.v_2 scope = (r6.v_2)this.scope;
        // Exceptions are caught and wrapped in the returned T5.k, so the caller sees the failure
        // as a value instead of an exception.
        try {
            result = ApiClient.requestJson(this.conversationId, this.extras, this.text);
        }
        catch(Throwable throwable) {
            result = kotlin.ResultKt.createFailure(throwable);
        }
        return new T5.k(result);
    }
}
