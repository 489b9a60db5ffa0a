/*
 * Socket.IO emitter listener that passes the raw event arguments, together with a Callbacks
 * object, to one of two static relays on SozvTenantSocketIoTransport.
 */
package one.sozv.chatkit.call;

import io.socket.emitter.Emitter;

public final class SocketIoEventForwarder implements Emitter.Listener {
    public final int kind;
    public final SozvTenantTransport.Callbacks callbacks;

    public SocketIoEventForwarder(SozvTenantTransport.Callbacks callbacks, int i) {
        this.kind = i;
        this.callbacks = callbacks;
    }

    @Override // Emitter.Listener
    public final void call(Object[] objArr) {
        // Kind 0 relays to relayConnected, and any other kind relays to relayConnectError. The
        // argument array is forwarded as received, without copying or checks.
        switch (this.kind) {
            case 0:
                SozvTenantSocketIoTransport.relayConnected(this.callbacks, objArr);
                return;
            default:
                SozvTenantSocketIoTransport.relayConnectError(this.callbacks, objArr);
                return;
        }
    }
}
