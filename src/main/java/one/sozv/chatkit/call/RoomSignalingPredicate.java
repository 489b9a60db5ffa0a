/*
 * A Function3 that takes an event name, a JSON payload and a Function1 ack callback and sends them
 * through the held tenant signaling. Kind 0 uses the group emit; any other value uses the desk
 * emit.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;
import kotlin.jvm.functions.Function3;

public final class RoomSignalingPredicate implements Function3 {
    public final int kind;
    public final SozvTenantRoomSignaling signaling;

    public RoomSignalingPredicate(SozvTenantRoomSignaling signaling, int kind) {
        this.kind = kind;
        this.signaling = signaling;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // All three arguments are cast before the switch, so a wrongly typed argument throws even
        // before a target is chosen.
        String event = (String) first;
        JSONObject payload = (JSONObject) second;
        Function1 callback = (Function1) third;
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
        // The boolean from the target is autoboxed to Boolean to satisfy Function3's Object
        // return.
        return result;
    }
}
