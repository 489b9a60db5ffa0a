package app.lira;

import O3.j4_2;

/**
 * Its only work is ErrandRegistry.sync(); it never returns COROUTINE_SUSPENDED, so it completes in
 * one step.
 */
public final class ResetCoroutine2 extends a6.i_2 implements h6.e_2 {
    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new ResetCoroutine2(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetCoroutine2) create((r6.v_2) obj, (Y5.d_2) obj2)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        j4_2.g(obj);
        ErrandRegistry.sync();
        return T5.o_2.a;
    }

    public ResetCoroutine2(int i, Y5.d_2 continuation) {
        super(i, continuation);
    }
}
