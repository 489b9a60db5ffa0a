package app.call;

import app.ui.ErrandCallScreens;

public final class SuspendStateContinuation extends a6.c_2 {
    public Y.Y_2 fetchedKinds;
    public Y.Y_2 fetchedStatus;
    public Y.Y_2 kindState;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the low 31 bits. It then re-enters
        // ErrandCallScreens.loadCall with this object last and null for the other four arguments.
        this.label |= Integer.MIN_VALUE;
        return ErrandCallScreens.loadCall(null, null, null, null, this);
    }

    public SuspendStateContinuation(Y5.d_2 continuation) {
        super(continuation);
    }
}
