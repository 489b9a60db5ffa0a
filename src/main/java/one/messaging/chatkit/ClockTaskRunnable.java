/*
 * Runnable that passes a stored Function0 to MainLooperClock.runAction for kind 0,
 * MainLooperClock.runDelayedAction for kind 1, or SozvAgentContextStore.runOnWorker for any other
 * kind.
 */
package one.messaging.chatkit;

public final class ClockTaskRunnable implements Runnable {
    public final int kind;
    /**
     * Passed to the chosen method instead of being invoked here.
     */
    public final kotlin.jvm.functions.Function0 callback;

    public ClockTaskRunnable(int kind, kotlin.jvm.functions.Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainLooperClock.runAction(this.callback);
                return;
            case 1:
                MainLooperClock.runDelayedAction(this.callback);
                return;
            default:
                SozvAgentContextStore.runOnWorker(this.callback);
        }
    }
}
