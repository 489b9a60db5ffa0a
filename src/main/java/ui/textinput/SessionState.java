/*
 * Per-field state: a single-line flag, an atomic slot for the current session job that starts
 * empty, and a float state that starts at zero.
 */
package ui.textinput;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionState {
    public final boolean singleLine;
    public final AtomicReference job;
    public final MutableFloatState density;

    public SessionState(boolean z) {
        this.singleLine = z;
        this.job = new AtomicReference(null);
        this.density = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0f);
    }
}
