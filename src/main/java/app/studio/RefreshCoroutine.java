/*
 * Coroutine body that triggers StoreApi.loadDashboard once for its side effect and ignores what it
 * returns. create always builds the copy with arity 2 and stores the scope, whatever arity this
 * instance got. invoke runs that copy and hands back Unit, not the body's result.
 */
package app.studio;


import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;

    public RefreshCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        RefreshCoroutine refreshCoroutine = new RefreshCoroutine(2, continuation);
        refreshCoroutine.scope = scopeArg;
        return refreshCoroutine;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        RefreshCoroutine refreshCoroutine = (RefreshCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        refreshCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A resume that carries a failure is rethrown here, outside the try, and this is the only
        // way this body throws.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        try {
            Context context = StoreApi.appContext;
            StoreApi.loadDashboard();
        } catch (Throwable error) {
            // A Throwable from the load is caught and the body carries on to return Unit.
            kotlin.ResultKt.createFailure(error);
        }
        return Unit.INSTANCE;
    }
}
