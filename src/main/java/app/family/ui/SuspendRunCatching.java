/*
 * Coroutine body that calls AdviceRepository.fetchAdvice with the captured AdviceRequest and
 * returns its value, or null when the call throws. invoke follows the usual SuspendLambda path:
 * create copies the request into a new instance and stores the first argument in L$0.
 * invokeSuspend then runs the body once; the fetch is a plain call without a continuation.
 */
package app.family.ui;


public final class SuspendRunCatching extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final AdviceRequest state;

    public SuspendRunCatching(AdviceRequest request, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.state = request;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        SuspendRunCatching create = new SuspendRunCatching(this.state, continuation);
        // The scope handed to invoke is kept here so invokeSuspend can read it back after create.
        create.L$0 = obj;
        return create;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        // Each call builds a fresh instance through create and runs it with kotlin.Unit.INSTANCE.
        return ((SuspendRunCatching) create((kotlinx.coroutines.CoroutineScope) a, (kotlin.coroutines.Continuation) b)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object failure;
        // Rethrows at once if the result this body is resumed with is a failure, so the fetch
        // never starts in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.L$0;
        AdviceRequest state = this.state;
        try {
            failure = AdviceRepository.INSTANCE.fetchAdvice(state);
        } catch (Throwable th) {
            failure = kotlin.ResultKt.createFailure(th);
        }
        // A failed result becomes null.
        if (failure instanceof kotlin.Result.Failure) {
            failure = null;
        }
        return failure;
    }
}
