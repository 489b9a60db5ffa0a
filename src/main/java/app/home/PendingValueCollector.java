/*
 * Hands text waiting in the shared AudioRouteTask.pendingText over to the caller's states. When
 * text is present, it is copied into the value state, the flag state is set to false and the
 * shared slot is cleared. When the slot is null, nothing changes. The body runs once per launch
 * without suspending.
 */
package app.home;

import kotlin.ResultKt;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PendingValueCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState valueState;
    public final MutableState flagState;

    public PendingValueCollector(MutableState valueState, MutableState flagState, Continuation continuation) {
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
        ResultKt.throwOnFailure(obj);
        MutableState pendingValue = AudioRouteTask.pendingText;
        // The shared slot must hold a String or null; any other type fails the cast.
        String value = (String) pendingValue.getValue();
        // Consumes the pending value once.
        if (value != null) {
            this.valueState.setValue(value);
            this.flagState.setValue(Boolean.FALSE);
            // Clearing the slot last means a later run finds null and leaves the value and flag
            // states as this run left them.
            pendingValue.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
