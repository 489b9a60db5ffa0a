package app.family;


import java.util.Map;

public final class AddKeyCoroutine extends a6.i_2 implements h6.e_2 {
    public final String key;

    public AddKeyCoroutine(String key, Y5.d_2 completion) {
        super(2, completion);
        this.key = key;
    }

    @Override
    public final Y5.d_2 create(Object value, Y5.d_2 completion) {
        return new AddKeyCoroutine(key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((AddKeyCoroutine) create((r6.v_2) scope, (Y5.d_2) continuation)).invokeSuspend(T5.o_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Z5.a_2 suspended = Z5.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        Y.g0_2 sphereState = SphereCatalog.sphereMapState;
        String key = this.key;
        // Moods are refreshed first. The family is loaded only when the key is absent from the
        // sphere map.
        SphereCatalog.refreshMoods(key);
        Map map = SphereCatalog.getSphereMap();
        boolean contains = map.containsKey(key);
        if (!contains) {
            SphereCatalog.loadFamily(key);
        }
        return T5.o_2.a;
    }
}
