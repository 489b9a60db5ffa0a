package one.sozv.chatkit.call

import org.json.JSONObject

/**
 * Tenant-socket wire. [emit] is fire-and-forget; [emitWithAck] by default emits and then
 * acknowledges at once with null.
 */
public interface SozvTenantTransport {

    public interface Callbacks {
        public fun onConnected()
        public fun onEvent(event: String, payload: JSONObject?)
        public fun onDisconnected(reason: String?)
        public fun onConnectError(message: String?)
    }

    public fun start(callbacks: Callbacks)
    public fun emit(event: String, payload: JSONObject)
    /**
     * Acknowledges right after emit with null, not on any reply, so a null ack does not prove
     * delivery.
     */
    public fun emitWithAck(event: String, payload: JSONObject, onAck: (JSONObject?) -> Unit) {
        emit(event, payload)
        onAck(null)
    }
    public fun close()
}
