/*
 * Turns ten no-argument session operations into Kotlin Function0 values that carry their session.
 * Callers can invoke them later and receive the result as an Object.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class CallSessionInvoker implements Function0 {
    public final int kind;
    public final SozvCallRuntime.CallSession session;

    /**
     * The kind is not checked against any range. An out-of-range value is accepted and later
     * behaves as the default case.
     */
    public CallSessionInvoker(SozvCallRuntime.CallSession callSession, int i) {
        this.kind = i;
        this.session = callSession;
    }

    @Override // Function0
    public final Object invoke() {
        // Case 0 calls releaseHold on SozvCallRuntime itself rather than on CallSession. Kinds 1
        // to 8 call CallSession methods, and every other value falls to applyRecordStarted.
        switch (this.kind) {
            case 0:
                return SozvCallRuntime.releaseHold(this.session);
            case 1:
                return SozvCallRuntime.CallSession.canStartCall2(this.session);
            case 2:
                return SozvCallRuntime.CallSession.isRouteReady(this.session);
            case 3:
                return SozvCallRuntime.CallSession.retryMicrophone2(this.session);
            case 4:
                return SozvCallRuntime.CallSession.getPeerLossWatch3(this.session);
            case 5:
                return SozvCallRuntime.CallSession.getPeerLossWatch2(this.session);
            case 6:
                return SozvCallRuntime.CallSession.canStartCall(this.session);
            case 7:
                return SozvCallRuntime.CallSession.canStartSession(this.session);
            case 8:
                return SozvCallRuntime.CallSession.applyRecordStopped(this.session);
            default:
                return SozvCallRuntime.CallSession.applyRecordStarted(this.session);
        }
    }
}
