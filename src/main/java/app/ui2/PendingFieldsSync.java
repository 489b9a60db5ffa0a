/*
 * Coroutine body that consumes a pending subtitle from AppStateHolders into five caller-supplied
 * states. When a subtitle is present, it becomes stateA's value, stateB, stateD and stateE are set
 * to null, and stateC's flag is set to true. The shared subtitle is then cleared so that the same
 * value is applied only once. With no subtitle nothing changes, and the body never suspends.
 */
package app.ui2;

import app.home.AppStateHolders;


import androidx.compose.runtime.MutableState;

public final class PendingFieldsSync extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;

    public PendingFieldsSync(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.stateA = mutableState;
        this.stateB = mutableState2;
        this.stateC = mutableState3;
        this.stateD = mutableState4;
        this.stateE = mutableState5;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        // create reuses the five captured states and ignores its argument, so every run writes to
        // the same states.
        return new PendingFieldsSync(stateA, stateB, stateC, stateD, stateE, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        PendingFieldsSync pendingFieldsSync = (PendingFieldsSync) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        pendingFieldsSync.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = (String) AppStateHolders.subtitleState.getValue();
        if (str != null) {
            stateA.setValue(str);
            stateB.setValue(null);
            app.lira.AttachmentUiKt.setFlag(stateC, true);
            stateD.setValue(null);
            stateE.setValue(null);
            // Clearing comes after all five writes, so a later run sees null and leaves the states
            // as they are.
            AppStateHolders.setSubtitle(null);
        }
        return kotlin.Unit.INSTANCE;
    }
}
