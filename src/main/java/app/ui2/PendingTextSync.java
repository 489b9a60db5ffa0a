package app.ui2;

import app.home.AppStateHolders;


import Y.Y_2;

/**
 * Hands a pending message from the shared holder to local state: the text goes into titleState and
 * flagState is raised.
 */
public final class PendingTextSync extends a6.SuspendLambda implements h6.Function2 {
    public final Y_2 titleState;
    public final Y_2 flagState;

    public PendingTextSync(Y_2 mutableState, Y_2 mutableState2, Y5.Continuation continuation) {
        super(2, continuation);
        this.titleState = mutableState;
        this.flagState = mutableState2;
    }

    @Override
    public final Y5.Continuation create(Object obj, Y5.Continuation continuation) {
        return new PendingTextSync(titleState, flagState, continuation);
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        PendingTextSync pendingTextSync = (PendingTextSync) create((r6.CoroutineScope) obj, (Y5.Continuation) obj2);
        T5.Unit unit = T5.Unit.a;
        pendingTextSync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = (String) AppStateHolders.messageState.getValue();
        // Null means nothing is pending, and both states keep their values.
        if (str != null) {
            titleState.setValue(str);
            AppComponents.setFlag(flagState, true);
            // Clearing with setTitle after the copies means the message is consumed once.
            AppStateHolders.setTitle(null);
        }
        return T5.Unit.a;
    }
}
