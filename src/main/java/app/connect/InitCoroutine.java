/*
 * Runs TeamRepository.reload once as a coroutine body, with no suspension point and Unit as the
 * result. Each invoke builds a fresh instance through create and starts it at once with Unit.
 */
package app.connect;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class InitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public InitCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InitCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Always builds an arity-2 instance whatever arity this one got, and ignores the receiver
        // argument.
        return new InitCoroutine(2, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here before reload can run.
        kotlin.ResultKt.throwOnFailure(obj);
        TeamRepository.reload();
        return Unit.INSTANCE;
    }
}
