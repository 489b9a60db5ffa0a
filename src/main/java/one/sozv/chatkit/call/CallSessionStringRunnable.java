/*
 * Runnable that carries a string and a session for one of four session actions. The run method
 * always passes the string first, then the session.
 */
package one.sozv.chatkit.call;

public final class CallSessionStringRunnable implements Runnable {
    public final int kind;
    public final String text;
    public final SozvCallRuntime.CallSession session;

    /**
     * This two-argument constructor fixes kind at 3, so instances made through it always reach
     * showRoomNotice2 through the default branch. Its parameter order, string then session,
     * differs from the other constructor.
     */
    public CallSessionStringRunnable(String str, SozvCallRuntime.CallSession callSession) {
        this.kind = 3;
        this.text = str;
        this.session = callSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvCallRuntime.CallSession.setAudioRoute2(this.text, this.session);
                return;
            case 1:
                SozvCallRuntime.CallSession.stopCall(this.text, this.session);
                return;
            case 2:
                SozvCallRuntime.CallSession.assignRemoteVideoTrack2(this.text, this.session);
                return;
            default:
                SozvCallRuntime.CallSession.showRoomNotice2(this.text, this.session);
                return;
        }
    }

    /**
     * General constructor. Kind 0 calls setAudioRoute2, 1 calls stopCall, 2 calls
     * assignRemoteVideoTrack2, and anything else reaches the default.
     */
    public CallSessionStringRunnable(SozvCallRuntime.CallSession callSession, String str, int i) {
        this.kind = i;
        this.session = callSession;
        this.text = str;
    }
}
