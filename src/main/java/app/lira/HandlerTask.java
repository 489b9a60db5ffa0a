/*
 * Runs one of five small state changes on a VoiceSession, chosen by mode, for posting to a
 * handler. Mode 0 falls back if the session is not yet connected, mode 1 cancels the pending
 * timeout and refreshes status, and modes 2, 3 and the rest set or clear the thinking and
 * forceStop flags.
 */
package app.lira;

public final class HandlerTask implements Runnable {

    public final int mode;

    public final VoiceSession session;

    public HandlerTask(VoiceSession liraLiveSession, int i) {
        this.mode = i;
        this.session = liraLiveSession;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                VoiceSession liraLiveSession = this.session;
                if (!liraLiveSession.connected) {
                    liraLiveSession.fallBack("no ready in 8s", true);
                    return;
                }
                return;
            case 1:
                VoiceSession liraLiveSession2 = this.session;
                // The timeout runnable is removed before updateStatus so it cannot still fire on
                // the main handler after the status has been refreshed.
                liraLiveSession2.mainHandler.removeCallbacks(liraLiveSession2.timeoutRunnable);
                VoiceSession.updateStatus(liraLiveSession2);
                return;
            case 2:
                VoiceSession liraLiveSession3 = this.session;
                liraLiveSession3.thinking = false;
                liraLiveSession3.forceStop = false;
                return;
            case 3:
                this.session.thinking = false;
                return;
            default:
                VoiceSession liraLiveSession4 = this.session;
                liraLiveSession4.forceStop = true;
                return;
        }
    }
}
