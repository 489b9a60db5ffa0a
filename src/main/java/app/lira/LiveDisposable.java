/*
 * Disposal hook for a Compose DisposableEffect. In mode 0 it turns off LiraManager.voiceActive and
 * marks activity, but only if the flag was on. Every other mode does nothing.
 */
package app.lira;

public final class LiveDisposable implements androidx.compose.runtime.DisposableEffectResult {

    public final int mode;

    public LiveDisposable(int i) {
        this.mode = i;
    }

    private final void reset() {
    }

    @Override
    public final void dispose() {
        switch (this.mode) {
            case 0:
                androidx.compose.runtime.MutableState loadingState = LiraManager.loading;
                if (LiraManager.voiceActive) {
                    LiraManager.voiceActive = false;
                    LiraManager.markActivity();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
