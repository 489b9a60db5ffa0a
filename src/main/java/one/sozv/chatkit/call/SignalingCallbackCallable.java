package one.sozv.chatkit.call;

import R6.c_2;

/**
 * Kind 0 runs the event task. Any other value emits on the transport. Both receive text and
 * callback unchanged.
 */
public final class SignalingCallbackCallable implements h6.a_2 {
    public final int kind;
    public final SozvTenantRoomSignaling signaling;
    public final String text;
    public final c_2 callback;

    public SignalingCallbackCallable(SozvTenantRoomSignaling sozvTenantRoomSignaling, String str, c_2 callback, int i) {
        this.kind = i;
        this.signaling = sozvTenantRoomSignaling;
        this.text = str;
        this.callback = callback;
    }

    @Override // h6.a_2
    public final Object invoke() {
        // Only kind 0 is distinct. Every other value emits.
        switch (this.kind) {
            case 0:
                return SozvTenantRoomSignaling.TransportCallbacks.eventTask(this.signaling, this.text, this.callback);
            default:
                return SozvTenantRoomSignaling.emitOnTransport(this.signaling, this.text, this.callback);
        }
    }
}
