/*
 * Coroutine body that runs a captured callback and wraps its outcome in a ResultHolder. create
 * makes a fresh copy with the same callback and does not keep the scope, and invoke runs that copy
 * with Unit. The callback runs inline, so the body never suspends.
 */
package app.studio;


import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SafeInvokeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 $action;

    public SafeInvokeCoroutine(Function0 action, Continuation continuation) {
        super(2, continuation);
        this.$action = action;
    }

    @Override
    public final Continuation create(Object scopeArg, Continuation continuation) {
        return new SafeInvokeCoroutine(this.$action, continuation);
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuation) {
        return ((SafeInvokeCoroutine) create((CoroutineScope) scopeArg, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        Function0 action = this.$action;
        Object outcome;
        try {
            outcome = action.invoke();
        } catch (Throwable error) {
            // Any Throwable from the callback is caught and turned into a failure value.
            outcome = kotlin.ResultKt.createFailure(error);
        }
        // Either the value or the failure is kept, never both
        Throwable failure = app.invite.ResultBox.errorOf(outcome);
        // A callback that returns null on success yields a holder with both fields null.
        return failure == null ? new ResultHolder(outcome, null) : new ResultHolder(null, failure);
    }
}
