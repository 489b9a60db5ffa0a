/*
 * Coroutine body that applies a pending message from AppStateHolders.messageState: the text goes
 * into titleState, and flagState's flag is set to true. With no pending message both states stay
 * as they are. The body runs to completion without suspending.
 */
package app.ui2;

import app.home.AppStateHolders;


import androidx.compose.runtime.MutableState;

public final class PendingTextSync extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MutableState titleState;
    public final MutableState flagState;

    public PendingTextSync(MutableState mutableState, MutableState mutableState2, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.titleState = mutableState;
        this.flagState = mutableState2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // create passes the same two captured states on, so every run writes to the states given
        // to the first instance.
        return new PendingTextSync(titleState, flagState, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        PendingTextSync pendingTextSync = (PendingTextSync) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        pendingTextSync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = (String) AppStateHolders.messageState.getValue();
        // Only a null message skips the update; an empty string still overwrites the title and
        // sets the flag.
        if (str != null) {
            titleState.setValue(str);
            app.lira.AttachmentUiKt.setFlag(flagState, true);
            // Clearing with setMessage after the copies means the message is consumed once.
            AppStateHolders.setMessage(null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
