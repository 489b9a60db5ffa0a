/*
 * Coroutine body that refreshes the session when DalnetorSession reports a login, and does nothing
 * otherwise. It never suspends, so invoke runs it to completion synchronously and returns Unit.
 */
package app.invite;


/**
 * Reloads contacts at most once per run, and only while DalnetorSession reports a logged-in session.
 */
public final class StartupCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public StartupCoroutine(int arity, kotlin.coroutines.Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new StartupCoroutine(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh instance through create on every call, so no state carries over
        // between runs.
        StartupCoroutine coroutine = (StartupCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, throwOnFailure rethrows it before the
        // session check.
        kotlin.ResultKt.throwOnFailure(obj);
        androidx.compose.runtime.MutableState accessToken = DalnetorSession.accessToken;
        if (DalnetorSession.isLoggedIn()) {
            DalnetorSession.refresh();
        }
        return kotlin.Unit.INSTANCE;
    }
}
