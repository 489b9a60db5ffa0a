/*
 * A Kotlin suspend lambda that calls FamilyUtils.refreshSteps for its key each time it runs, with
 * no check of any cached map first. invoke builds a fresh instance with the same key through
 * create and runs its body once with Unit.
 */
package app.family;


public final class ClearCacheCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String key;

    public ClearCacheCoroutine(String key, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.key = key;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ClearCacheCoroutine(this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create copies the key into a new instance bound to the given continuation; invoke
        // returns Unit whatever invokeSuspend gives.
        ClearCacheCoroutine clearCacheCoroutine = (ClearCacheCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        clearCacheCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before refreshSteps can run.
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
        // Unlike the two cache coroutines, nothing is checked first: every launch calls
        // refreshSteps.
        FamilyUtils.refreshSteps(this.key);
        return kotlin.Unit.INSTANCE;
    }
}
