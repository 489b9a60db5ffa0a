/*
 * Coroutine body that moves a pending AppMode from AppStateHolders.screenState into the caller's
 * state, then clears the shared value so it is applied only once. With nothing pending it does
 * nothing, and it never suspends.
 */
package app.ui2;

import app.home.AppStateHolders;

import androidx.compose.runtime.MutableState;

public final class PendingScreenSync extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MutableState state;

    public PendingScreenSync(MutableState mutableState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PendingScreenSync(state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke ignores whatever invokeSuspend returns and always yields Unit. create keeps the
        // same target state for each run.
        PendingScreenSync pendingScreenSync = (PendingScreenSync) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        pendingScreenSync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        AppMode acknowledgement = AppStateHolders.screenState.getValue();
        if (acknowledgement != null) {
            state.setValue(acknowledgement);
            // Clearing after the copy means a second run sees null and leaves the target
            // unchanged, even if the target was edited in between.
            AppStateHolders.setScreen(null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
