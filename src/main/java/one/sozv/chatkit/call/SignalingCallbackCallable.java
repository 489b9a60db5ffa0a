/*
 * Captures a signaling object, a string and a JSON object, and defers one of two
 * SozvTenantRoomSignaling calls behind a Function0.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class SignalingCallbackCallable implements Function0 {
    public final int kind;
    public final SozvTenantRoomSignaling signaling;
    public final String text;
    public final JSONObject callback;

    public SignalingCallbackCallable(SozvTenantRoomSignaling sozvTenantRoomSignaling, String str, JSONObject callback, int i) {
        this.kind = i;
        this.signaling = sozvTenantRoomSignaling;
        this.text = str;
        this.callback = callback;
    }

    @Override // Function0
    public final Object invoke() {
        // Kind 0 calls eventTask. Any other kind, not just 1, calls emitOnTransport with the same
        // three values in the same order.
        switch (this.kind) {
            case 0:
                return SozvTenantRoomSignaling.eventTask(this.signaling, this.text, this.callback);
            default:
                return SozvTenantRoomSignaling.emitOnTransport(this.signaling, this.text, this.callback);
        }
    }
}
