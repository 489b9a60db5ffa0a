/*
 * Defers one of two SozvTenantRoomSignaling callbacks, each given the signaling object and one
 * string.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class SignalingTransportCallable implements Function0 {
    public final int kind;
    public final SozvTenantRoomSignaling signaling;
    public final String text;

    public SignalingTransportCallable(SozvTenantRoomSignaling sozvTenantRoomSignaling, String str, int i) {
        this.kind = i;
        this.signaling = sozvTenantRoomSignaling;
        this.text = str;
    }

    @Override // Function0
    public final Object invoke() {
        // Kind 0 reaches connectErrorTask. Every other value, negatives included, reaches
        // disconnectedTask, and invoke returns that task's result.
        switch (this.kind) {
            case 0:
                return SozvTenantRoomSignaling.connectErrorTask(this.signaling, this.text);
            default:
                return SozvTenantRoomSignaling.disconnectedTask(this.signaling, this.text);
        }
    }
}
