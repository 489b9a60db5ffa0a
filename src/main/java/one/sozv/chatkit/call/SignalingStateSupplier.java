/*
 * A Function0 that runs one of six tasks on the held tenant room signaling and returns that task's
 * result. The task is chosen by kind: connected, request prepare, desk changed, warm up, connect,
 * or, for any other code including negatives, the early-offer timeout. Each target receives only
 * the signaling instance.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

/** Lambda bodies in call classes compiled to single-method runnables/adapters. */
public final class SignalingStateSupplier implements Function0 {
    /**
     * Valid named codes are 0 to 4; 5 and every value outside 0..4 fall to earlyOfferTimeoutTask.
     */
    public final int kind;
    public final SozvTenantRoomSignaling signaling;

    public SignalingStateSupplier(SozvTenantRoomSignaling signaling, int kind) {
        this.kind = kind;
        this.signaling = signaling;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return SozvTenantRoomSignaling.connectedTask(
                        this.signaling);
            }
            case 1: {
                return SozvTenantRoomSignaling.requestPrepareTask(this.signaling);
            }
            case 2: {
                return SozvTenantRoomSignaling.deskChangedTask(this.signaling);
            }
            case 3: {
                return SozvTenantRoomSignaling.warmUpTask(this.signaling);
            }
            case 4: {
                return SozvTenantRoomSignaling.connectTask(this.signaling);
            }
            default: {
                return SozvTenantRoomSignaling.earlyOfferTimeoutTask(this.signaling);
            }
        }
    }
}
