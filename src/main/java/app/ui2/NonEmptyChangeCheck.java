package app.ui2;


/**
 * Answers whether an incoming string differs from original. Null counts as unchanged.
 */
public final class NonEmptyChangeCheck extends a6.SuspendLambda implements h6.Function2 {
    public Object value;
    public final String original;

    public NonEmptyChangeCheck(String str, Y5.Continuation continuation) {
        this.original = str;
        super(2, continuation);
    }

    @Override
    public final Y5.Continuation create(Object obj, Y5.Continuation continuation) {
        NonEmptyChangeCheck nonEmptyChangeCheck = new NonEmptyChangeCheck(this.original, continuation);
        // create stores the incoming string here so invokeSuspend can compare it.
        nonEmptyChangeCheck.value = obj;
        return nonEmptyChangeCheck;
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((NonEmptyChangeCheck) create((String) obj, (Y5.Continuation) obj2)).invokeSuspend(T5.Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = (String) this.value;
        // With original "a": "b" gives true, while "a" or null give false.
        return Boolean.valueOf((str == null || str.equals(this.original)) ? false : true);
    }
}
