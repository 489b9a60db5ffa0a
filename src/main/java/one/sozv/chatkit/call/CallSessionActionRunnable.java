/*
 * Wraps a call session and a fixed kind into a Runnable, so that one of ten session actions can be
 * passed around and run later. The run method switches on the kind and passes the stored session
 * to the matching static method on SozvCallRuntime.CallSession.
 */
package one.sozv.chatkit.call;

public final class CallSessionActionRunnable implements Runnable {
    /**
     * Chooses the action in run. Both fields are final, so an instance always performs the same
     * action on the same session.
     */
    public final int kind;
    public final SozvCallRuntime.CallSession session;

    public CallSessionActionRunnable(SozvCallRuntime.CallSession callSession, int i) {
        this.kind = i;
        this.session = callSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kinds 0 through 8 each select one action. Any other value, negatives and numbers above 8
        // included, falls to the default and calls refreshModeration, so an unknown kind never
        // throws here.
        switch (this.kind) {
            case 0:
                SozvCallRuntime.CallSession.start2(this.session);
                return;
            case 1:
                SozvCallRuntime.CallSession.startCall(this.session);
                return;
            case 2:
                SozvCallRuntime.CallSession.stop2(this.session);
                return;
            case 3:
                SozvCallRuntime.CallSession.stopSession(this.session);
                return;
            case 4:
                SozvCallRuntime.CallSession.configureAudioSession2(this.session);
                return;
            case 5:
                SozvCallRuntime.CallSession.onPeerGone(this.session);
                return;
            case 6:
                SozvCallRuntime.CallSession.ensureLocalVideoTrack2(this.session);
                return;
            case 7:
                SozvCallRuntime.CallSession.switchCamera2(this.session);
                return;
            case 8:
                SozvCallRuntime.CallSession.releaseRenderersForHold2(this.session);
                return;
            default:
                SozvCallRuntime.CallSession.refreshModeration(this.session);
                return;
        }
    }
}
