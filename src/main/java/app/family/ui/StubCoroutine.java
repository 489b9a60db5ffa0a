/*
 * Returns BrainClient.INSTANCE.fetchStatus() as its result without suspending, as a coroutine
 * body. Nothing is caught, so an exception from fetchStatus propagates out of invokeSuspend to the
 * coroutine.
 */
package app.family.ui;

import app.ui3.BrainClient;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StubCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public StubCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create always passes arity 2 and does not keep the scope, since the body does not read
        // it.
        return new StubCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StubCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        return BrainClient.INSTANCE.fetchStatus();
    }
}
