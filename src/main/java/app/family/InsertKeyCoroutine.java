package app.family;


import java.util.Map;

public final class InsertKeyCoroutine extends a6.i_2 implements h6.e_2 {
    public final String key;

    public InsertKeyCoroutine(String key, Y5.d_2 completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 completion) {
        return new InsertKeyCoroutine(key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InsertKeyCoroutine) create((r6.v_2) scope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        Y.g0_2 sphereState = SphereCatalog.sphereMapState;
        // This reads countState, not the sphere map. The team refresh is skipped when the key
        // already has a count entry. A null value would throw on containsKey.
        Map map = (Map) SphereCatalog.countState.getValue();
        String key = this.key;
        boolean b = map.containsKey(key);
        if (!b) {
            SphereCatalog.refreshTeam(key);
        }
        return T5.o_2.a;
    }
}
