package app.call;

import app.ui.ErrandCallScreens;
import androidx.compose.runtime.MutableState;

public final class SuspendStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public MutableState fetchedKinds;
    public MutableState fetchedStatus;
    public MutableState kindState;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the low 31 bits. It then re-enters
        // ErrandCallScreens.refreshCall with this object last and null for the other four arguments.
        this.label |= Integer.MIN_VALUE;
        return ErrandCallScreens.INSTANCE.refreshCall(null, null, null, null, this);
    }

    public SuspendStateContinuation(kotlin.coroutines.Continuation continuation) {
        super(continuation);
    }
}
