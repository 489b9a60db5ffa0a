/*
 * Coroutine body that sends a conversation id, a text and extra JSON to LiraManager.request and
 * hands back the outcome boxed through ResultBox. create copies the captured arguments into a
 * fresh instance bound to a new continuation and stores the coroutine scope. invoke calls create
 * and then runs invokeSuspend at once with Unit. The body makes no suspending call, so the value
 * returned from invokeSuspend is already the final result.
 */
package app.call;

import app.lira.LiraManager;

public final class CallSummarySuspend extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final String conversationId;
    public final org.json.JSONObject extras;
    public final String text;

    public CallSummarySuspend(String conversationId, String text, org.json.JSONObject extras, kotlin.coroutines.Continuation completion) {
        // Arity 2 matches the (scope, continuation) pair this Function2 receives.
        super(2, completion);
        this.conversationId = conversationId;
        this.text = text;
        this.extras = extras;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        CallSummarySuspend lambda = new CallSummarySuspend(this.conversationId, this.text, this.extras, completion);
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((CallSummarySuspend)this.create(((kotlinx.coroutines.CoroutineScope)scope), ((kotlin.coroutines.Continuation)completion))).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object message) {
        Object result;
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any request is made.
        kotlin.ResultKt.throwOnFailure(message);
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope)this.scope;
        // Exceptions are caught and wrapped in the returned Result, so the caller sees the failure
        // as a value instead of an exception.
        try {
            // The fixed value 30000 is passed as the first argument on every call; the other
            // arguments are the captured fields.
            result = LiraManager.request(30000, this.extras, this.conversationId, this.text);
        }
        catch(Throwable throwable) {
            result = kotlin.ResultKt.createFailure(throwable);
        }
        // Success and failure both pass through ResultBox.box, so the caller always receives the
        // boxed form.
        return app.invite.ResultBox.box(result);
    }
}
