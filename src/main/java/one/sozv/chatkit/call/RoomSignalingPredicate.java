package one.sozv.chatkit.call;

import R6.c_2;
import h6.f_2;

/**
 * Three-argument callback returning a boolean. Kind 0 emits with ack on the group path, and any
 * other kind on the desk path.
 */
public final class RoomSignalingPredicate implements f_2 {
    public final int kind;
    public final SozvTenantRoomSignaling signaling;

    public RoomSignalingPredicate(SozvTenantRoomSignaling signaling, int kind) {
        this.kind = kind;
        this.signaling = signaling;
    }

    @Override
    public final Object a(Object first, Object second, Object third) {
        // Arguments are cast in order: event name, R6 payload, h6 callback. A wrong type throws
        // before either emit runs.
        String event = (String) first;
        c_2 payload = (c_2) second;
        h6.c_2 callback = (h6.c_2) third;
        boolean result;
        switch (kind) {
            case 0:
                result = SozvTenantRoomSignaling.groupEmitWithAck(this.signaling,
                        event, payload, callback);
                break;
            default:
                result = SozvTenantRoomSignaling.deskEmitWithAck(this.signaling,
                        event, payload, callback);
                break;
        }
        return result;
    }
}
