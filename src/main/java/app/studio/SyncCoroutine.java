/*
 * Launchable body that loads the dashboard through StoreApi and returns Unit whatever happens.
 * Construction takes an arity, but create always passes 2 and keeps the scope for the new copy.
 * invoke discards the copy's return value and yields Unit.
 */
package app.studio;


import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public SyncCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        SyncCoroutine syncCoroutine = new SyncCoroutine(2, continuation);
        syncCoroutine.scope = scopeArg;
        return syncCoroutine;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        SyncCoroutine syncCoroutine = (SyncCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        syncCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Only a failed resume can throw from here, and this check runs before the load.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            Context context = StoreApi.appContext;
            StoreApi.loadDashboard();
        } catch (Throwable error) {
            // A Throwable from loadDashboard stops here and the body still returns Unit, so
            // callers cannot tell success from failure.
            kotlin.ResultKt.createFailure(error);
        }
        return Unit.INSTANCE;
    }
}
