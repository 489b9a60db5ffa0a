/*
 * Coroutine body that only calls LifeMapSync.fetchMaps and returns its result. create ignores the
 * scope value and builds a new instance for each run, and invoke casts its first argument to
 * CoroutineScope before running it.
 */
package app.onboarding;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public FetchCoroutine(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new FetchCoroutine(2, $completion);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((FetchCoroutine) create((CoroutineScope) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, so fetchMaps is called only after
        // a successful resume.
        kotlin.ResultKt.throwOnFailure($result);
        // Returned directly from invokeSuspend, so whatever fetchMaps returns becomes the result
        // of the coroutine.
        return LifeMapSync.fetchMaps();
    }
}
