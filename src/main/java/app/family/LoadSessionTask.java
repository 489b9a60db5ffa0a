/*
 * Coroutine body that reloads data for one id. It always refreshes settings, and refreshes the
 * family only when the sphere map has no entry for that id yet. invoke builds a fresh copy through
 * create and runs invokeSuspend once with Unit; the body returns Unit without suspending.
 */
package app.family;


public final class LoadSessionTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String id;

    public LoadSessionTask(String id, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.id = id;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation continuation) {
        return new LoadSessionTask(this.id, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        LoadSessionTask loadSessionTask = (LoadSessionTask) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        loadSessionTask.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown before any refresh runs.
        kotlin.ResultKt.throwOnFailure(result);
        androidx.compose.runtime.MutableState mapState = FamilyUtils.sphereMapState;
        String id = this.id;
        FamilyUtils.refreshSettings(id);
        // This check runs after refreshSettings, so an id already present in the map skips the
        // family refresh.
        if (!FamilyUtils.getSphereMap().containsKey(id)) {
            FamilyUtils.refreshFamily(id);
        }
        return kotlin.Unit.INSTANCE;
    }
}
