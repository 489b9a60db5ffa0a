/*
 * Coroutine wrapper around a plain Function0. invoke creates a copy bound to the given scope and
 * continuation. The block then runs exactly once on the calling thread without suspending, and
 * invoke returns whatever ResultBox.box makes of the outcome.
 */
package app.ui3;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

/** Runs the block and wraps its value or thrown error in a {@link Result}. */
public final class SafeInvokeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 block;
    public Object scope;

    public SafeInvokeCoroutine(Function0 action, Continuation continuation) {
        super(2, continuation);
        this.block = action;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SafeInvokeCoroutine safeInvokeCoroutine = new SafeInvokeCoroutine(this.block, continuation);
        // The scope is stored on the new copy, not on the instance that create is called on.
        safeInvokeCoroutine.scope = obj;
        return safeInvokeCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the Unit-returning coroutine bodies in this package, invoke passes the boxed
        // value straight back to its caller.
        return ((SafeInvokeCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object objFailure;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Function0 action = this.block;
        try {
            // The block's return value, including null, is boxed as it is.
            objFailure = action.invoke();
        } catch (Throwable th) {
            // Anything thrown, errors included, is caught, so a failing block still yields a value
            // for the caller.
            objFailure = kotlin.ResultKt.createFailure(th);
        }
        return app.invite.ResultBox.box(objFailure);
    }
}
