package app.home;

import Y.Y_2;
import Y.g0_2;
import app.ui.WebUiUtils;
import a6.SuspendLambda;
import h6.Function2;
import r6.CoroutineScope;
import T5.Unit;
import Y5.Continuation;
import Z5.CoroutineSingletons;

/**
 * Moves a pending text into valueState and sets flagState to false, at most once per pending
 * value.
 */
public final class PendingValueCollector extends SuspendLambda implements Function2 {
    public final Y_2 valueState;
    public final Y_2 flagState;

    public PendingValueCollector(Y_2 valueState, Y_2 flagState, Continuation continuation) {
        super(2, continuation);
        this.valueState = valueState;
        this.flagState = flagState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingValueCollector(this.valueState, this.flagState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PendingValueCollector) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        WebUiUtils.throwFailure(obj);
        g0_2 pendingValue = AudioRouteTask.pendingText;
        String value = (String) pendingValue.getValue();
        // Consumes the pending value once.
        if (value != null) {
            this.valueState.setValue(value);
            this.flagState.setValue(Boolean.FALSE);
            // Clearing after the copy means a later run sees null and leaves both states
            // untouched. An empty string is not null, so it is still consumed.
            pendingValue.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
