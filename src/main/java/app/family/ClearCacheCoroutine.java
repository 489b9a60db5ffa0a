package app.family;


/**
 * Coroutine that refreshes steps for key. invoke builds a new instance through create on every
 * call.
 */
public final class ClearCacheCoroutine extends a6.i_2 implements h6.e_2 {
    public final String key;

    public ClearCacheCoroutine(String key, Y5.d_2 continuation) {
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final Y5.d_2 create(Object obj, Y5.d_2 continuation) {
        return new ClearCacheCoroutine(this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearCacheCoroutine clearCacheCoroutine = (ClearCacheCoroutine) create((r6.v_2) obj, (Y5.d_2) obj2);
        T5.o_2 unit = T5.o_2.a;
        clearCacheCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.a_2 coroutineSingletons = Z5.a_2.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the refresh runs.
        kotlin.ResultKt.throwOnFailure(obj);
        Y.g0_2 mapState = FamilyUtils.sphereMapState;
        FamilyUtils.refreshSteps(this.key);
        return T5.o_2.a;
    }
}
