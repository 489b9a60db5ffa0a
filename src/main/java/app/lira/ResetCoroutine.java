package app.lira;


public final class ResetCoroutine extends a6.i_2 implements h6.e_2 {

    public ResetCoroutine(int arity, Y5.d_2 continuation) {
        super(arity, continuation);
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        // Always rebuilt with arity 2, whatever arity this instance was made with.
        return new ResetCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Y.g0_2 loadingState = LiraManager.loading;
        // Activity is marked before the chat refresh, which is asked for with false.
        LiraManager.markActivity();
        LiraManager.refreshChat(false);
        return T5.o_2.a;
    }
}
