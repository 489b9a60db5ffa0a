package one.sozv.chatkit.call;

import io.socket.emitter.Emitter;

import kotlin.jvm.functions.Function1;

import io.socket.client.Socket;

/**
 * Both the target slot and the argument slot change type with kind. Argument is a Socket for kind 0,
 * a Function1 for kind 1, and an event-name String otherwise. Event args pass through unchanged.
 */
public final class SignalingEventCallback implements Emitter.Listener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SignalingEventCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // Emitter.Listener
    public final void call(Object[] objArr) {
        switch (this.kind) {
            case 0:
                NativeCallActivity.onSocketEvent((NativeCallActivity) this.target, (Socket) this.argument, objArr);
                return;
            case 1:
                SozvAppCallSignaling.deliverToCallback((SozvAppCallSignaling) this.target, (Function1) this.argument, objArr);
                return;
            default:
                SozvTenantSocketIoTransport.relayEvent((SozvTenantTransport.Callbacks) this.target, (String) this.argument, objArr);
                return;
        }
    }
}
