/*
 * Adapts four one-argument CallSession operations to Kotlin's Function1. The invoke method casts
 * its argument to the type the chosen kind expects and returns whatever the CallSession method
 * returns.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;

public final class CallSessionConsumer implements Function1 {
    public final int kind;
    public final SozvCallRuntime.CallSession session;

    public CallSessionConsumer(SozvCallRuntime.CallSession callSession, int i) {
        this.kind = i;
        this.session = callSession;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        // Kinds 0, 1 and 2 cast to RtpSender, RtpReceiver and SozvAudioRouteState, and any other
        // kind casts to Runnable. A non-null argument of the wrong type throws ClassCastException
        // before the session method is entered.
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.CallSession.holdMediaDescription(this.session, (RtpSender) obj);
            case 1:
                return SozvCallRuntime.CallSession.describeHoldReceiver(this.session, (RtpReceiver) obj);
            case 2:
                return SozvCallRuntime.CallSession.applyAudioRoute(this.session, (SozvAudioRouteState) obj);
            default:
                return SozvCallRuntime.CallSession.runPeerLossTask(this.session, (Runnable) obj);
        }
    }
}
