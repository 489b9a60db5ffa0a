/*
 * Runnable that drives a JsBridge's pull-to-refresh state. Kind 0 advances the timer, kind 1 stops
 * refreshing, and any other kind starts a refresh unless one is already loading.
 */
package app.ui3;

import androidx.compose.runtime.MutableIntState;

public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final JsBridge bridge;

    public RefreshRunnable(JsBridge jsBridge, int kind) {
        this.kind = kind;
        this.bridge = jsBridge;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                ProgressData pd = this.bridge.pullRefresh;
                if (pd != null) {
                    MutableIntState countdownTimer = pd.timer;
                    // Read-then-write increment, done only when pullRefresh exists.
                    countdownTimer.setIntValue(countdownTimer.getIntValue() + 1);
                }
                return;
            }
            case 1:
                this.bridge.stopRefresh();
                return;
            default: {
                JsBridge bridge = this.bridge;
                ProgressData pullRefresh = bridge.pullRefresh;
                // The isLoading check keeps a refresh from starting while one is already running.
                if (pullRefresh != null && !pullRefresh.isLoading()) {
                    bridge.startRefresh();
                }
                return;
            }
        }
    }
}
