/*
 * Fire-and-forget coroutine body that calls StoreApi.loadDashboard once and drops its result.
 * create ignores the given arity, always builds with 2 and keeps the scope. invoke runs the new
 * copy's body and returns Unit regardless of what the body returned.
 */
package app.studio;


import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PrefetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public PrefetchCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        PrefetchCoroutine prefetchCoroutine = new PrefetchCoroutine(2, continuation);
        prefetchCoroutine.scope = scopeArg;
        return prefetchCoroutine;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        PrefetchCoroutine prefetchCoroutine = (PrefetchCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        prefetchCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Only a failed resume result can escape, because this rethrow sits outside the try.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            Context context = StoreApi.appContext;
            StoreApi.loadDashboard();
        } catch (Throwable error) {
            // Any Throwable from the load ends here, and the body still returns Unit.
            kotlin.ResultKt.createFailure(error);
        }
        return Unit.INSTANCE;
    }
}
