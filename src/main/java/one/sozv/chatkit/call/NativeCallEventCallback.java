/*
 * Turns Socket.IO emitter events into calls on NativeCallActivity: each instance is registered
 * with a fixed kind, and when the emitter fires, the raw argument array is forwarded unchanged to
 * the matching static handler along with the activity. Thirteen handlers are reachable, covering
 * connect, disconnect, connect error, offer, answer, candidate, hold, end, reject, accept,
 * participant, state and error. Decoding of the arguments is left entirely to those handlers.
 */
package one.sozv.chatkit.call;

import io.socket.emitter.Emitter;

public final class NativeCallEventCallback implements Emitter.Listener {
    /**
     * Kind to handler: 0 connect, 1 disconnect, 2 connect error, 3 offer, 4 answer, 5 candidate, 6
     * hold, 7 end, 8 reject, 9 accept, 10 participant, 11 state, and anything else error.
     */
    public final int kind;
    public final NativeCallActivity activity;

    public NativeCallEventCallback(NativeCallActivity nativeCallActivity, int i) {
        this.kind = i;
        this.activity = nativeCallActivity;
    }

    @Override // Emitter.Listener
    public final void call(Object[] objArr) {
        switch (this.kind) {
            case 0:
                NativeCallActivity.onConnectEvent(this.activity, objArr);
                return;
            case 1:
                NativeCallActivity.onDisconnectEvent(this.activity, objArr);
                return;
            case 2:
                NativeCallActivity.onConnectErrorEvent(this.activity, objArr);
                return;
            case 3:
                NativeCallActivity.onOfferEvent(this.activity, objArr);
                return;
            case 4:
                NativeCallActivity.onAnswerEvent(this.activity, objArr);
                return;
            case 5:
                NativeCallActivity.onCandidateEvent(this.activity, objArr);
                return;
            case 6:
                NativeCallActivity.onHoldEvent(this.activity, objArr);
                return;
            case 7:
                NativeCallActivity.onEndEvent(this.activity, objArr);
                return;
            case 8:
                NativeCallActivity.onRejectEvent(this.activity, objArr);
                return;
            case 9:
                NativeCallActivity.onAcceptEvent(this.activity, objArr);
                return;
            case 10:
                NativeCallActivity.onParticipantEvent(this.activity, objArr);
                return;
            case 11:
                NativeCallActivity.onStateEvent(this.activity, objArr);
                return;
            default:
                NativeCallActivity.onErrorEvent(this.activity, objArr);
                return;
        }
    }
}
