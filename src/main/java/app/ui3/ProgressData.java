/*
 * Compose snapshot state for a progress or pull-to-refresh indicator: colour, message, header
 * buttons, progress fraction, loading flag and two counters. Composables that read these holders
 * recompose when their values change. Only cancellable and the holder references are fixed; values
 * change through the holders. RefreshRunnable advances timer by one per tick.
 */
package app.ui3;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotIntStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.graphics.Color;
import java.util.List;
import kotlin.collections.EmptyList;

public final class ProgressData {
    public final boolean cancellable;
    public final MutableState<Color> color;
    public final MutableState<String> message;
    public final MutableState<List<HeaderButton>> items;
    public final MutableState<Float> progress;
    public final MutableState<Boolean> loading;
    public final MutableIntState timer;
    public final MutableIntState autoHideTimer;

    public ProgressData(boolean cancellable, Color color) {
        this.cancellable = cancellable;
        // Structural equality means writing a value equal to the current one, such as the same
        // colour again, does not trigger recomposition.
        this.color = SnapshotStateKt.mutableStateOf(color, SnapshotStateKt.structuralEqualityPolicy());
        this.message = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
        // Starts with no message, no buttons, zero progress, not loading and both counters at
        // zero.
        this.items = SnapshotStateKt.mutableStateOf((List) EmptyList.INSTANCE, SnapshotStateKt.structuralEqualityPolicy());
        this.progress = SnapshotStateKt.mutableStateOf(Float.valueOf(0.0f), SnapshotStateKt.structuralEqualityPolicy());
        this.loading = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
        this.timer = SnapshotIntStateKt.mutableIntStateOf(0);
        this.autoHideTimer = SnapshotIntStateKt.mutableIntStateOf(0);
    }

    public final boolean isLoading() {
        return ((Boolean) this.loading.getValue()).booleanValue();
    }

    public final void setProgress(float value) {
        this.progress.setValue(Float.valueOf(value));
    }
}
