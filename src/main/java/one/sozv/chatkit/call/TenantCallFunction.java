/*
 * A Function1 that pairs the held string with its argument and calls one of three targets. Kind 0
 * passes a SozvCallContext to onPeerContext. Kind 1 passes a signaling listener to endedTask. Any
 * other value passes the listener to notifyRoomEnded.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

public final class TenantCallFunction implements Function1 {
    public final int kind;
    public final String text;

    public TenantCallFunction(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                return SozvTenantCall.onPeerContext(this.text,
                        (SozvCallContext) value);
            case 1:
                return SozvTenantRoomSignaling.endedTask(this.text,
                        (SozvCallSignalingListener) value);
            default:
                return SozvTenantRoomSignaling.notifyRoomEnded(this.text,
                        (SozvCallSignalingListener) value);
        }
    }
}
