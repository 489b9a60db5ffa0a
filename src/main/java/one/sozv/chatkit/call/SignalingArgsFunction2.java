/*
 * A one-argument Function1 that holds four untyped slots and reinterprets them by kind. Kind 0
 * treats them as activity, socket, chat-context state and session, and forwards a String reply to
 * onChatContextReply. Any other kind treats them as tenant room signaling, AtomicBoolean,
 * transport and session description, and forwards a JSONObject response to startAgentCallTask. The
 * slot order in the constructor differs from each target's argument order, so callers must place
 * values by slot.
 */
package one.sozv.chatkit.call;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicBoolean;

import io.socket.client.Socket;

public final class SignalingArgsFunction2 implements Function1 {
    public final int kind;
    /**
     * NativeCallActivity for kind 0 and SozvTenantRoomSignaling otherwise; a wrong type only fails
     * as ClassCastException when invoke runs.
     */
    public final Object receiver;
    /**
     * Socket for kind 0 and AtomicBoolean otherwise.
     */
    public final Object marker;
    public final Object context;
    public final Object payload;

    public SignalingArgsFunction2(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.receiver = obj;
        this.marker = obj2;
        this.context = obj3;
        this.payload = obj4;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            // In this case the invoke argument is the reply String; in the default case it is cast
            // to JSONObject.
            case 0:
                SozvAppCallSignaling.Session session = (SozvAppCallSignaling.Session) this.payload;
                return NativeCallActivity.onChatContextReply((NativeCallActivity) this.receiver, (Socket) this.marker, (NativeCallChatContextState) this.context, (String) obj, session);
            default:
                JSONObject response = (JSONObject) obj;
                SozvSessionDescription sozvSessionDescription = (SozvSessionDescription) this.payload;
                return SozvTenantRoomSignaling.startAgentCallTask((AtomicBoolean) this.marker, (SozvTenantRoomSignaling) this.receiver, (SozvTenantTransport) this.context, response, sozvSessionDescription);
        }
    }
}
