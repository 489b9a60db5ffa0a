/*
 * Callback that clears a busy flag and then advances a queue through VibeWebSupport.advanceQueue
 * with nine captured values. Both mode branches do the same work, so mode does not change the
 * result. The states are passed by reference, and the busy flag is already false when the queue
 * call runs.
 */
package app.onboarding;

import app.ui.VibeWebSupport;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetStateAction2 implements Function0 {
    /**
     * Any int is accepted, and every value takes the same path in invoke.
     */
    public final int mode;
    public final MutableState busyState;
    public final Function0 action;
    public final MutableState textState;
    public final androidx.compose.runtime.snapshots.SnapshotStateList stateValue;
    public final androidx.compose.runtime.snapshots.SnapshotStateList extra;
    public final QuizBank source;
    public final String key;
    public final MutableState valueState;
    public final MutableState selectionState;
    public final MutableState resultState;

    /**
     * mode is the last argument, and source and key sit between the two lists and the three result
     * states.
     */
    public ResetStateAction2(MutableState busyState, Function0 action,
                             MutableState textState,
                             androidx.compose.runtime.snapshots.SnapshotStateList stateValue,
                             androidx.compose.runtime.snapshots.SnapshotStateList extra, QuizBank source,
                             String key, MutableState valueState,
                             MutableState selectionState,
                             MutableState resultState, int mode) {
        this.mode = mode;
        this.busyState = busyState;
        this.action = action;
        this.textState = textState;
        this.stateValue = stateValue;
        this.extra = extra;
        this.source = source;
        this.key = key;
        this.valueState = valueState;
        this.selectionState = selectionState;
        this.resultState = resultState;
    }

    @Override public Object invoke() {
        switch (mode) {
            case 0: {
                Object v = Boolean.FALSE;
                // Cleared before advanceQueue, so the queue step starts with busy already false.
                // Running the steps the other way round would let the queue step run while busy is
                // still true.
                busyState.setValue(v);
                // busyState itself is not passed on; the other nine fields go in constructor
                // order.
                VibeWebSupport.advanceQueue(action, textState, stateValue,
                        extra, source, key, valueState, selectionState,
                        resultState);
                break;
            }
            default: {
                Object v = Boolean.FALSE;
                busyState.setValue(v);
                VibeWebSupport.advanceQueue(action, textState, stateValue,
                        extra, source, key, valueState, selectionState,
                        resultState);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
