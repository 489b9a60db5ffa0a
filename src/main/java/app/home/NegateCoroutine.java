/*
 * Returns the opposite of the Boolean it is invoked with, as a suspend lambda that never suspends:
 * true gives false and false gives true. invoke unboxes the argument, create stores it in a fresh
 * instance's flag, and invokeSuspend negates and reboxes it.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NegateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean flag;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NegateCoroutine coroutine = new NegateCoroutine(2, continuation);
        // A null or non-Boolean argument throws here, before the negation runs.
        coroutine.flag = ((Boolean) obj).booleanValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NegateCoroutine) create(Boolean.valueOf(((Boolean) obj).booleanValue()), (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return !this.flag;
    }

    public NegateCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
