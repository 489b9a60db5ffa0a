/*
 * Coroutine body that returns, as a Boolean, the flag it was created with, without suspending.
 */
package app.ui2;


public final class FlagReader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public boolean flag;

    public FlagReader(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        FlagReader flagReader = new FlagReader(2, continuation);
        // create copies the Boolean argument into the new instance. This is how the value reaches
        // invokeSuspend, since the constructor takes none.
        flagReader.flag = ((Boolean) obj).booleanValue();
        return flagReader;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        // Unlike the Unit-returning bodies, invoke hands back the result of invokeSuspend, so the
        // caller receives the flag itself.
        return ((FlagReader) create((Boolean) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(this.flag);
    }
}
