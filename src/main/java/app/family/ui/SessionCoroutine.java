package app.family.ui;

import O3.j4_2;

/**
 * Корутина: запрашивает данные у клиента, при ошибке возвращает null.
 */
public final class SessionCoroutine extends a6.i_2 implements h6.e_2 {
    public Object input;

    public SessionCoroutine(int size, Y5.d_2 continuation) {
        super(size, continuation);
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 continuation) {
        SessionCoroutine m =
                new SessionCoroutine(2, continuation);
        m.input = value;
        return m;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SessionCoroutine) create(p1, (Y5.d_2) p2))
                .invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object result;
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        // The incoming value is handed to j4_2.g before any work starts, the same as in the other
        // coroutines here.
        j4_2.g(value);
        r6.v_2 coroutineScope = (r6.v_2) input;
        // Catching Throwable rather than Exception sends every failure of fetchDrafts into the
        // T5.j check below.
        try {
            result = ApiClient.instance.fetchDrafts();
        } catch (Throwable err) {
            result = j4_2.d(err);
        }
        // Both a T5.j from the catch and one returned by fetchDrafts come out as null.
        if (result instanceof T5.j) {
            result = null;
        }
        return result;
    }
}
