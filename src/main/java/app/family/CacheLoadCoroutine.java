/*
 * A Kotlin suspend lambda that refreshes contour data for one key every time it runs. It then
 * loads family data for that key only when FamilyUtils.getSphereMap() lacks it. invoke builds a
 * fresh instance through create, which copies the key, and runs invokeSuspend with Unit.
 */
package app.family;


public final class CacheLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String key;

    public CacheLoadCoroutine(String key, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new CacheLoadCoroutine(this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A new instance is made per call so that each launch has its own continuation; Unit is
        // returned whatever invokeSuspend gives.
        CacheLoadCoroutine cacheLoadCoroutine = (CacheLoadCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        cacheLoadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so neither refresh starts.
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
        String key = this.key;
        // This call runs before the check below, so the containsKey test sees the sphere map as
        // refreshContour leaves it.
        FamilyUtils.refreshContour(key);
        // A key that is already present skips refreshFamily, while refreshContour above still runs
        // on every launch.
        if (!FamilyUtils.getSphereMap().containsKey(key)) {
            FamilyUtils.refreshFamily(key);
        }
        return kotlin.Unit.INSTANCE;
    }
}
