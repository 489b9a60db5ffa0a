/*
 * Runs as a Kotlin suspend lambda that makes sure FamilyUtils holds map data for one key. It calls
 * FamilyUtils.refreshMap only when FamilyUtils.getMaps() does not yet contain that key. Callers
 * start it through invoke with a scope and a continuation. create builds a fresh copy carrying the
 * same key, and invokeSuspend does the work.
 */
package app.family;

import java.util.Map;

public final class CacheEnsureCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String key;

    /**
     * The arity 2 passed to super matches the two arguments of Function2, the scope and the
     * continuation.
     */
    public CacheEnsureCoroutine(String key, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // Each launch gets its own instance bound to its own continuation, while the key is
        // carried over unchanged.
        return new CacheEnsureCoroutine(this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The value invokeSuspend returns is dropped, and invoke always hands back Unit.
        CacheEnsureCoroutine cacheEnsureCoroutine = (CacheEnsureCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        cacheEnsureCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failed result, the exception is rethrown here,
        // before any map lookup.
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
        Map sphereNames = FamilyUtils.getMaps();
        String key = this.key;
        // A key that is already in the map triggers no refresh, so repeated launches for a loaded
        // key do nothing.
        if (!sphereNames.containsKey(key)) {
            FamilyUtils.refreshMap(key);
        }
        return kotlin.Unit.INSTANCE;
    }
}
