package one.sozv.chatkit.call;

/**
 * Kind 0 runs the connect-error task. Any other value runs the disconnected task, both with text.
 */
public final class SignalingTransportCallable implements h6.a_2 {
    public final int kind;
    public final SozvTenantRoomSignaling signaling;
    public final String text;

    public SignalingTransportCallable(SozvTenantRoomSignaling sozvTenantRoomSignaling, String str, int i) {
        this.kind = i;
        this.signaling = sozvTenantRoomSignaling;
        this.text = str;
    }

    @Override // h6.a_2
    public final Object invoke() {
        // Only 0 is tested, so 1, 2 or a negative kind all reach the disconnected task.
        switch (this.kind) {
            case 0:
                return SozvTenantRoomSignaling.TransportCallbacks.connectErrorTask(this.signaling, this.text);
            default:
                return SozvTenantRoomSignaling.TransportCallbacks.disconnectedTask(this.signaling, this.text);
        }
    }
}
