/*
 * Suspend lambda that requests focus for a FocusRequester and absorbs any throwable the request
 * raises. create stores the CoroutineScope receiver in L$0 on a fresh copy, and invoke runs that
 * copy's body once and returns Unit.
 */
package app.call;

import app.ui.WebUiUtils;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshSuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final FocusRequester $repository;
    public Object L$0;

    public RefreshSuspendLambda(FocusRequester repository, Continuation continuation) {
        super(2, continuation);
        this.$repository = repository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RefreshSuspendLambda refreshSuspendLambda = new RefreshSuspendLambda(this.$repository, continuation);
        // L$0 must be set before invokeSuspend runs, because the body casts it back to
        // CoroutineScope.
        refreshSuspendLambda.L$0 = obj;
        return refreshSuspendLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RefreshSuspendLambda refreshSuspendLambda = (RefreshSuspendLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        refreshSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        try {
            this.$repository.requestFocus();
        } catch (Throwable th) {
            // The throwable is wrapped in a failure value that is discarded at once. An exception
            // from requestFocus therefore ends the lambda normally with Unit instead of
            // propagating.
            kotlin.ResultKt.createFailure(th);
        }
        return Unit.INSTANCE;
    }
}
