/*
 * Returns the Boolean it is invoked with, unchanged, as a suspend lambda that never suspends.
 * invoke unboxes and reboxes the argument, create stores it in a fresh instance's flag, and
 * invokeSuspend hands it back. So true yields true and false yields false.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class IdentityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean flag;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        IdentityCoroutine coroutine = new IdentityCoroutine(2, continuation);
        // The argument must be a non-null Boolean; anything else throws here before the body runs.
        coroutine.flag = ((Boolean) obj).booleanValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((IdentityCoroutine) create(Boolean.valueOf(((Boolean) obj).booleanValue()), (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(this.flag);
    }

    public IdentityCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }
}
