/*
 * Coroutine body that returns BrainClient.INSTANCE.fetchStatus(). It captures nothing, so create
 * needs only a new continuation.
 */
package app.ui3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

public final class FetchBrainStatusCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public FetchBrainStatusCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Arity 2 matches the scope-plus-continuation shape of Function2.
        return new FetchBrainStatusCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchBrainStatusCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Errors from fetchStatus are not caught here and propagate to whoever runs the body.
        return BrainClient.INSTANCE.fetchStatus();
    }
}
