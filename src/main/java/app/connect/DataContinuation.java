/*
 * Holds the working values of the suspending CallUiComponents.updateDeviceIds between suspensions:
 * a name, a scope, six states and a timer. On resume it records the result and re-enters that
 * method, passing itself.
 */
package app.connect;

import app.ui.CallUiComponents;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

public final class DataContinuation extends ContinuationImpl {
    public String name;
    public CoroutineScope scope;
    public MutableState firstState;
    public MutableState secondState;
    public MutableState thirdState;
    public MutableState fourthState;
    public MutableState fifthState;
    public MutableState sixthState;
    public MutableIntState timer;
    public Object result;
    public int label;

    public DataContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label marks this object as a resumption. Every other argument in
        // the call below is null, so the saved values must come from these fields.
        this.label |= Integer.MIN_VALUE;
        return CallUiComponents.updateDeviceIds(null, null, null, null, null, null, null, null, null, this);
    }
}
