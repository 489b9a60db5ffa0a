/*
 * Holds the working values of the suspending CallUiComponents.runCallAction between suspensions:
 * three states and a timer. On resume it records the result and re-enters that method, passing
 * itself.
 */
package app.connect;

import app.ui.CallUiComponents;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TeamContinuation extends ContinuationImpl {
    public MutableState firstState;
    public MutableState secondState;
    public MutableState thirdState;
    public MutableIntState timer;
    public Object result;
    public int label;

    public TeamContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label marks this object as a resumption; the call below passes
        // null for every other argument, so the saved values come from these fields.
        this.label |= Integer.MIN_VALUE;
        return CallUiComponents.runCallAction(null, null, null, null, null, this);
    }
}
