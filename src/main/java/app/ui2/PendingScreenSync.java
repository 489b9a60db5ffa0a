package app.ui2;

import app.home.AppStateHolders;

import app.ui.WebUiUtils;

import Y.Y_2;

/**
 * Hands a one-shot screen request from the shared holder to local state.
 */
public final class PendingScreenSync extends a6.SuspendLambda implements h6.Function2 {
    public final Y_2 state;

    public PendingScreenSync(Y_2 mutableState, Y5.Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final Y5.Continuation create(Object obj, Y5.Continuation continuation) {
        return new PendingScreenSync(state, continuation);
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        PendingScreenSync pendingScreenSync = (PendingScreenSync) create((r6.CoroutineScope) obj, (Y5.Continuation) obj2);
        T5.Unit unit = T5.Unit.a;
        pendingScreenSync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        AckRunOnUiThread acknowledgement = (AckRunOnUiThread) AppStateHolders.screenState.getValue();
        // Null means no request is pending, and local state keeps its value.
        if (acknowledgement != null) {
            state.setValue(acknowledgement);
            // The holder is cleared only after the value is copied, so each request is applied
            // exactly once.
            AppStateHolders.setScreen(null);
        }
        return T5.Unit.a;
    }
}
