/*
 * Coroutine that records activity in LiraManager and then refreshes the chat with argument false.
 * It does no waiting of its own, so each launch finishes in one invokeSuspend pass.
 */
package app.lira;


public final class ResetCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public ResetCoroutine(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Copies always get arity 2, whatever arity the original instance was built with.
        return new ResetCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState loadingState = LiraManager.loading;
        LiraManager.markActivity();
        LiraManager.refreshChat(false);
        return kotlin.Unit.INSTANCE;
    }
}
