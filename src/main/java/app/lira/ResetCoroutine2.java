/*
 * Coroutine body that calls ErrandRegistry.INSTANCE.sync() once and finishes without suspending.
 * It captures no fields, so every instance does the same thing. create makes a fresh instance, and
 * invoke runs it with Unit.
 */
package app.lira;


public final class ResetCoroutine2 extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ResetCoroutine2(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetCoroutine2) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        ErrandRegistry.INSTANCE.sync();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The arity goes straight to SuspendLambda; create always passes 2, matching Function2.
     */
    public ResetCoroutine2(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }
}
