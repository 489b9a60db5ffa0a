package app.home;

import app.ui.WebUiUtils;
import Y.Y_2;
import a6.SuspendLambda;
import h6.Function2;
import r6.CoroutineScope;
import Y5.Continuation;
import Z5.CoroutineSingletons;
import T5.Unit;

/**
 * When flagState holds true, resetState is set to false. flagState itself is never changed here.
 */
public final class ResetFlagCoroutine extends SuspendLambda implements Function2 {
    public final Y_2 flagState;
    public final Y_2 resetState;

    public ResetFlagCoroutine(Y_2 mutableState, Y_2 mutableState2, Continuation continuation) {
        super(2, continuation);
        this.flagState = mutableState;
        this.resetState = mutableState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetFlagCoroutine(this.flagState, this.resetState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetFlagCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        // flagState must hold a non-null Boolean, or the cast and unboxing throw. A false flag
        // leaves resetState as it is.
        if (((Boolean) this.flagState.getValue()).booleanValue()) {
            this.resetState.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
