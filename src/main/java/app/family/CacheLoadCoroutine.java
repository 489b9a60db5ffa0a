package app.family;


/**
 * Coroutine that refreshes progress for key every time, then loads the family only if the sphere
 * map has no entry for key.
 */
public final class CacheLoadCoroutine extends a6.i_2 implements h6.e_2 {
    public final String key;

    public CacheLoadCoroutine(String key, Y5.d_2 continuation) {
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new CacheLoadCoroutine(this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CacheLoadCoroutine cacheLoadCoroutine = (CacheLoadCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        cacheLoadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before either call.
        kotlin.ResultKt.throwOnFailure(obj);
        Y.g0_2 mapState = FamilyUtils.sphereMapState;
        String key = this.key;
        FamilyUtils.refreshProgress(key);
        if (!FamilyUtils.getSphereMap().containsKey(key)) {
            FamilyUtils.loadFamily(key);
        }
        return T5.o_2.a;
    }
}
