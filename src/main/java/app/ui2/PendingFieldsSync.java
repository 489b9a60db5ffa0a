package app.ui2;

import app.home.AppStateHolders;


import Y.Y_2;

/**
 * Applies a pending subtitle. stateA takes the text, stateB, stateD and stateE reset to null, and
 * stateC is raised.
 */
public final class PendingFieldsSync extends a6.SuspendLambda implements h6.Function2 {
    public final Y_2 stateA;
    public final Y_2 stateB;
    public final Y_2 stateC;
    public final Y_2 stateD;
    public final Y_2 stateE;

    public PendingFieldsSync(Y_2 mutableState, Y_2 mutableState2, Y_2 mutableState3, Y_2 mutableState4, Y_2 mutableState5, Y5.Continuation continuation) {
        super(2, continuation);
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
    }

    @Override
    public final Y5.Continuation create(Object obj, Y5.Continuation continuation) {
        return new PendingFieldsSync(stateA, stateB, stateC, stateD, stateE, continuation);
    }

    @Override // h6.Function2
    public final Object invoke(Object obj, Object obj2) {
        PendingFieldsSync pendingFieldsSync = (PendingFieldsSync) create((r6.CoroutineScope) obj, (Y5.Continuation) obj2);
        T5.Unit unit = T5.Unit.a;
        pendingFieldsSync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Z5.CoroutineSingletons suspended = Z5.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = (String) AppStateHolders.subtitleState.getValue();
        // Null leaves all five states untouched.
        if (str != null) {
            stateA.setValue(str);
            stateB.setValue(null);
            AppComponents.setFlag(stateC, true);
            stateD.setValue(null);
            stateE.setValue(null);
            // The shared subtitle is cleared last, after every local state has been written, so it
            // is consumed exactly once.
            AppStateHolders.setSubtitle(null);
        }
        return T5.Unit.a;
    }
}
