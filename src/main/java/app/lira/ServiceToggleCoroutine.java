package app.lira;


import android.content.Context;

public final class ServiceToggleCoroutine extends a6.i_2 implements h6.e_2 {

    public final Context context;

    public ServiceToggleCoroutine(Context context, Y5.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new ServiceToggleCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ServiceToggleCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    /**
     * Reloads the day items for the stored context, passing false. It returns unit once that call
     * returns, and does nothing else.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        LiraDayStore.refreshItems(this.context, false);
        return T5.o_2.a;
    }
}
