package one.sozv.chatkit.call

import R6.c_2

/**
 * Tenant-socket wire. [emit] is fire-and-forget; [emitWithAck] by default emits and then
 * acknowledges at once with null.
 */
public interface SozvTenantTransport {

    public interface Callbacks {
        public fun onConnected()
        public fun onEvent(event: String, payload: c_2)
        public fun onDisconnected(reason: String)
        public fun onConnectError(message: String)
    }

    public fun start(callbacks: Callbacks)
    public fun emit(event: String, payload: c_2)
    /**
     * Acknowledges right after emit with null, not on any reply, so a null ack does not prove
     * delivery.
     */
    public fun emitWithAck(event: String, payload: c_2, onAck: (Any?) -> Unit) {
        emit(event, payload)
        onAck(null)
    }
    public fun close()
}
