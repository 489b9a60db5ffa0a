/*
 * A coroutine block that fetches advice for one AdviceRequest and yields the payload, or null if
 * the fetch throws. It never suspends: fetchAdvice is called directly, and every Throwable is
 * caught and turned into a Result failure, which then maps to null.
 */
package app.home;

import kotlin.ResultKt;
import app.family.ui.AdviceRepository;
import app.family.ui.AdviceRequest;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadPageSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create to the value it receives.
     */
    public Object scope;
    public final AdviceRequest source;

    public LoadPageSuspendLambda(AdviceRequest source, Continuation continuation) {
        super(2, continuation);
        this.source = source;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        LoadPageSuspendLambda lambda = new LoadPageSuspendLambda(this.source, continuation);
        // Each created instance keeps its own scope value, while the request is shared between
        // them.
        lambda.scope = value;
        return lambda;
    }

    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        return ((LoadPageSuspendLambda) create((CoroutineScope) scopeArg, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows only when resumed with a failure; invoke always passes Unit.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        AdviceRequest request = this.source;
        Object pagedAdvicePayload;
        try {
            // Any Throwable thrown here, errors included, is caught and wrapped instead of
            // propagating to the caller.
            pagedAdvicePayload = AdviceRepository.INSTANCE.fetchAdvice(request);
        } catch (Throwable error) {
            pagedAdvicePayload = ResultKt.createFailure(error);
        }
        // a failed fetch yields null
        return pagedAdvicePayload instanceof Result.Failure ? null : pagedAdvicePayload;
    }
}
