package app.ui2;


/**
 * Returns the Boolean it was invoked with. create stores that Boolean in flag.
 */
public final class FlagReader extends a6.SuspendLambda implements h6.Function2 {
    public boolean flag;

    public FlagReader(int i, Y5.Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Y5.Continuation create(Object obj, Y5.Continuation continuation) {
        FlagReader flagReader = new FlagReader(2, continuation);
        // Unboxing throws if obj is null or not a Boolean.
        flagReader.flag = ((Boolean) obj).booleanValue();
        return flagReader;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Boolean) obj).booleanValue();
        return ((FlagReader) create((Boolean) obj, (Y5.Continuation) obj2)).invokeSuspend(T5.Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(this.flag);
    }
}
