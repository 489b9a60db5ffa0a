package one.sozv.chatkit.call

import org.json.JSONObject
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.thread.EventThread
import java.net.URI

/** Owns the socket.io client for the tenant signaling connection. */
internal class SozvTenantSocketIoTransport(private val url: String) : SozvTenantTransport {
    /**
     * These fields are read from listeners and emit calls, so they are volatile to make a close()
     * visible there.
     */
    @Volatile private var socket: Socket? = null
    @Volatile private var closed = false

    override fun start(callbacks: SozvTenantTransport.Callbacks) {
        val options = IO.Options().apply {
            // Websocket-only transport.
            transports = arrayOf("websocket")
            forceNew = true
            reconnection = true
        }
        val created = IO.socket(URI.create(url), options)
        socket = created

        created.on("connect") { callbacks.onConnected() }
        created.on("disconnect") { args ->
            val reason = args.firstOrNull()?.toString()
            callbacks.onDisconnected(reason)
            // Reconnect when the server dropped the connection and the transport is still open.
            if (!closed && reason == "io server disconnect") created.connect()
        }
        created.on("connect_error") { args ->
            val raw = args.firstOrNull()
            callbacks.onConnectError((raw as? Throwable)?.message ?: raw?.toString())
        }
        // A payload that is not a JSONObject reaches onEvent as null.
        SozvTenantProtocol.INCOMING_EVENTS.forEach { event ->
            created.on(event, SignalingEventCallback(2, callbacks, event))
        }
        created.connect()
    }

    override fun emit(event: String, payload: JSONObject) {
        // Before start or after close, the emit is dropped without notice.
        socket?.emit(event, payload)
    }

    override fun emitWithAck(event: String, payload: JSONObject, onAck: (JSONObject?) -> Unit) {
        // The socket is read once, so a concurrent close cannot clear it between the check and the
        // use. With no socket, onAck gets null at once.
        val active = socket
        if (active == null) {
            onAck(null)
            return
        }
        val args = arrayOf<Any>(payload)
        val ack = Ack { ackArgs -> onAck(ackArgs.firstOrNull() as? JSONObject) }
        // Queue the emit with its acknowledgement on the socket's event thread.
        EventThread.exec { active.emit(event, args, ack) }
    }

    companion object {
        @JvmStatic
        fun relayEvent(callbacks: SozvTenantTransport.Callbacks, event: String, args: Array<Any?>) =
            callbacks.onEvent(event, args.firstOrNull() as? JSONObject)

        @JvmStatic
        fun relayConnected(callbacks: SozvTenantTransport.Callbacks, args: Array<Any?>) = callbacks.onConnected()

        @JvmStatic
        fun relayConnectError(callbacks: SozvTenantTransport.Callbacks, args: Array<Any?>) {
            val raw = args.firstOrNull()
            callbacks.onConnectError((raw as? Throwable)?.message ?: raw?.toString())
        }
    }

    override fun close() {
        // Set before teardown so the disconnect listener does not call connect() again.
        closed = true
        val active = socket ?: return
        // Cleared first so later emits become no-ops and a second close returns early.
        socket = null
        active.off()
        active.disconnect()
    }
}
