/*
 * Binds a session and a string to one of five Function0 operations. The invoke method passes the
 * string first and the session second, and returns the callee's result.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class CallSessionStringCallable implements Function0 {
    public final int kind;
    public final SozvCallRuntime.CallSession session;
    public final String text;

    public CallSessionStringCallable(SozvCallRuntime.CallSession callSession, String str, int i) {
        this.kind = i;
        this.session = callSession;
        this.text = str;
    }

    @Override // Function0
    public final Object invoke() {
        // Kinds 0 and 1 go to CallSession. Kinds 2, 3 and the default go to
        // CallSessionSignalingListener, so any kind above 3 or below 0 reaches invokePeerClosed.
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.CallSession.refreshMicPermission2(this.text, this.session);
            case 1:
                return SozvCallRuntime.CallSession.releaseCapture2(this.text, this.session);
            case 2:
                return CallSessionSignalingListener.invokeJoined(this.text, this.session);
            case 3:
                return CallSessionSignalingListener.invokePeerLeft(this.text, this.session);
            default:
                return CallSessionSignalingListener.invokePeerClosed(this.text, this.session);
        }
    }
}
