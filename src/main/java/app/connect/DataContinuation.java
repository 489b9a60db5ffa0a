package app.connect;

import app.ui.CallUiComponents;

import Y.Y_2;
import Y.d0_2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

public final class DataContinuation extends ContinuationImpl {
    public String name;
    public CoroutineScope scope;
    public Y_2 firstState;
    public Y_2 secondState;
    public Y_2 thirdState;
    public Y_2 fourthState;
    public Y_2 fifthState;
    public Y_2 sixthState;
    public d0_2 timer;
    public Object result;
    public int label;

    public DataContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label marks a resume; updateDeviceIds is re-entered with nine null
        // arguments, so name, scope and the states must come from these fields.
        this.label |= Integer.MIN_VALUE;
        return CallUiComponents.updateDeviceIds(null, null, null, null, null, null, null, null, null, this);
    }
}
