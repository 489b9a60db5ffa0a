/*
 * Holds one Compose snapshot state for the current PendingAction, starting as null. setState
 * replaces the value; under structural equality, setting an equal value is not treated as a
 * change.
 */
package app.call;

public abstract class StateHolder {
    public static final androidx.compose.runtime.MutableState<PendingAction> state;

    static {
        state = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    }

    public static void setState(PendingAction action) {
        StateHolder.state.setValue(action);
    }
}
