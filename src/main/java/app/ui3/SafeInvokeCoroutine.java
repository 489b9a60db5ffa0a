package app.ui3;

import app.ui.WebUiUtils;
import r6.CoroutineScope;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import a6.SuspendLambda;
import h6.Function0;
import h6.Function2;
import T5.Result;
import T5.Unit;

/** Runs the block and wraps its value or thrown error in a {@link Result}. */
public final class SafeInvokeCoroutine extends SuspendLambda implements Function2 {
    public final Function0 block;
    public Object scope;

    public SafeInvokeCoroutine(Function0 action, Continuation continuation) {
        super(2, continuation);
        this.block = action;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SafeInvokeCoroutine safeInvokeCoroutine = new SafeInvokeCoroutine(this.block, continuation);
        safeInvokeCoroutine.scope = obj;
        return safeInvokeCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The block runs inside this call, so invoke returns only after the block has finished or
        // thrown.
        return ((SafeInvokeCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object objFailure;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Function0 action = this.block;
        // Any Throwable from the block is caught here, including errors, and becomes the failure
        // value of the Result.
        try {
            objFailure = action.invoke();
        } catch (Throwable th) {
            objFailure = WebUiUtils.failure(th);
        }
        return new Result(objFailure);
    }
}
