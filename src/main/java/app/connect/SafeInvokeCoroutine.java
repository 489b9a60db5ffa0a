/*
 * Coroutine body that runs a stored action and turns its outcome into a boxed result rather than
 * letting it throw. A normal return value is boxed as it is. Any Throwable from the action is
 * caught, wrapped with createFailure and boxed as well, so callers read both cases from the same
 * result. Each invoke copies the action into a fresh instance through create and runs it.
 */
package app.connect;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SafeInvokeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 action;

    public SafeInvokeCoroutine(Function0 action, Continuation continuation) {
        super(2, continuation);
        this.action = action;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SafeInvokeCoroutine(this.action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SafeInvokeCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This check sits outside the try, so a failed resume value still throws instead of being
        // boxed.
        kotlin.ResultKt.throwOnFailure(obj);
        Function0 action = this.action;
        Object outcome = null;
        try {
            outcome = action.invoke();
        } catch (Throwable th) {
            outcome = kotlin.ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(outcome);
    }
}
