package app.ui3;

import app.collections.EmptyList;
import graphics.Color;
import runtime.ComposerKt;
import runtime.CountdownTimer;
import runtime.MutableState2;

/**
 * Holds state for a progress display. It starts with no message, an empty item list, progress 0,
 * loading false and both timers at 0.
 */
public final class ProgressData {
    public final boolean cancellable;
    public final MutableState2 color;
    public final MutableState2 message;
    public final MutableState2 items;
    public final MutableState2 progress;
    public final MutableState2 loading;
    public final CountdownTimer timer;
    public final CountdownTimer autoHideTimer;

    public ProgressData(boolean cancellable, Color color) {
        this.cancellable = cancellable;
        this.color = ComposerKt.mutableStateOf(color);
        this.message = ComposerKt.mutableStateOf(null);
        this.items = ComposerKt.mutableStateOf(EmptyList.INSTANCE);
        this.progress = ComposerKt.mutableStateOf(Float.valueOf(0.0f));
        this.loading = ComposerKt.mutableStateOf(Boolean.FALSE);
        this.timer = new CountdownTimer(0);
        this.autoHideTimer = new CountdownTimer(0);
    }

    /**
     * Reads the current loading flag; RefreshRunnable uses it to avoid starting a second refresh.
     */
    public final boolean isLoading() {
        return ((Boolean) this.loading.getValue()).booleanValue();
    }

    /**
     * The value is stored as given, with no clamping to any range.
     */
    public final void setProgress(float value) {
        this.progress.setValue(Float.valueOf(value));
    }
}
