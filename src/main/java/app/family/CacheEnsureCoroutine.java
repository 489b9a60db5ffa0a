package app.family;

import java.util.Map;

/**
 * Coroutine that loads moods for key only when the sphere names map lacks key. When key is present
 * it does nothing.
 */
public final class CacheEnsureCoroutine extends a6.i_2 implements h6.e_2 {
    public final String key;

    public CacheEnsureCoroutine(String key, Y5.d_2 continuation) {
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new CacheEnsureCoroutine(this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CacheEnsureCoroutine cacheEnsureCoroutine = (CacheEnsureCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        cacheEnsureCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the map lookup.
        kotlin.ResultKt.throwOnFailure(obj);
        Y.g0_2 mapState = FamilyUtils.sphereMapState;
        Map sphereNames = FamilyUtils.getSphereNames();
        String key = this.key;
        if (!sphereNames.containsKey(key)) {
            FamilyUtils.refreshMoods(key);
        }
        return T5.o_2.a;
    }
}
