/*
 * Background body that calls StoreApi.loadDashboard a single time, drops the result and carries on
 * after an error. invoke creates a new copy through create, which fixes the arity at 2 and stores
 * the scope. It then runs the copy's body and returns Unit in every case.
 */
package app.studio;


import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WarmupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public WarmupCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        WarmupCoroutine warmupCoroutine = new WarmupCoroutine(2, continuation);
        warmupCoroutine.scope = scopeArg;
        return warmupCoroutine;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        WarmupCoroutine warmupCoroutine = (WarmupCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        warmupCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This rethrows a failed resume result before anything is loaded; no other error leaves
        // this method.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            Context context = StoreApi.appContext;
            // The dashboard result is not kept, so this runs only for the load's own effects.
            StoreApi.loadDashboard();
        } catch (Throwable error) {
            kotlin.ResultKt.createFailure(error);
        }
        return Unit.INSTANCE;
    }
}
