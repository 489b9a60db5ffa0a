package one.sozv.chatkit.call;

/**
 * Passes text, then session, to the selected method and returns its result.
 */
public final class CallSessionStringCallable implements h6.a_2 {
    public final int kind;
    public final SozvCallRuntime.CallSession session;
    public final String text;

    public CallSessionStringCallable(SozvCallRuntime.CallSession callSession, String str, int i) {
        this.kind = i;
        this.session = callSession;
        this.text = str;
    }

    @Override // h6.a_2
    public final Object invoke() {
        // Kinds 0 and 1 act on microphone and capture state. Kind 2 handles a join, kind 3 a peer
        // leaving, and 4 or any other value a closed peer.
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.CallSession.refreshMicPermission2(this.text, this.session);
            case 1:
                return SozvCallRuntime.CallSession.releaseCapture2(this.text, this.session);
            case 2:
                return SozvCallRuntime$CallSession$signalingListener$1.invokeJoined(this.text, this.session);
            case 3:
                return SozvCallRuntime$CallSession$signalingListener$1.invokePeerLeft(this.text, this.session);
            default:
                return SozvCallRuntime$CallSession$signalingListener$1.invokePeerClosed(this.text, this.session);
        }
    }
}
