/*
 * Coroutine body that sets a visibility through StoreApi using the captured target and kind, in
 * that order. invoke builds a fresh copy through create, which also keeps the scope, then runs the
 * body with Unit. The call runs inline without suspending.
 */
package app.studio;


import android.content.Context;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FetchPageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $kind;
    public final String $target;
    public Object scope;

    public FetchPageCoroutine(String target, String kind, Continuation continuation) {
        super(2, continuation);
        this.$target = target;
        this.$kind = kind;
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        FetchPageCoroutine callSyncNow = new FetchPageCoroutine(this.$target, this.$kind, continuation);
        callSyncNow.scope = scopeArg;
        return callSyncNow;
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((FetchPageCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This rethrows if the coroutine was resumed with a failure, so setVisibility is never
        // called in that case.
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            Context context = StoreApi.appContext;
            outcome = StoreApi.setVisibility(this.$target, this.$kind);
        } catch (Throwable error) {
            // Errors from setVisibility, including unchecked ones, are turned into a failure and
            // boxed like a normal result.
            outcome = kotlin.ResultKt.createFailure(error);
        }
        return app.invite.ResultBox.box(outcome);
    }
}
