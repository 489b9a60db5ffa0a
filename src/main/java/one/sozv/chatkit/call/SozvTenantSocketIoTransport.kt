package one.sozv.chatkit.call

import R6.c_2
import o5.q_2
import java.net.URI

/** Owns the socket.io client for the tenant signaling connection. */
internal class SozvTenantSocketIoTransport(private val url: String) : SozvTenantTransport {
    /**
     * These fields are read from listeners and emit calls, so they are volatile to make a close()
     * visible there.
     */
    @Volatile private var socket: q_2? = null
    @Volatile private var closed = false

    override fun start(callbacks: SozvTenantTransport.Callbacks) {
        val options = o5.b_2().apply {
            // Websocket-only transport.
            k = arrayOf("websocket")
            p = true
            n = true
        }
        val created = o5.c_2.a(URI.create(url), options)
        socket = created

        created.g("connect") { callbacks.onConnected() }
        created.g("disconnect") { args ->
            val reason = args.firstOrNull()?.toString()
            callbacks.onDisconnected(reason)
            // Reconnect when the server dropped the connection and the transport is still open.
            if (!closed && reason == "io server disconnect") created.n()
        }
        created.g("connect_error") { args ->
            val raw = args.firstOrNull()
            callbacks.onConnectError((raw as? Throwable)?.message ?: raw?.toString())
        }
        // A payload that is not a c_2 reaches onEvent as null.
        SozvTenantProtocol.INCOMING_EVENTS.forEach { event ->
            created.g(event) { args -> callbacks.onEvent(event, args.firstOrNull() as? c_2) }
        }
        created.n()
    }

    override fun emit(event: String, payload: c_2) {
        // Before start or after close, the emit is dropped without notice.
        socket?.b(event, payload)
    }

    override fun emitWithAck(event: String, payload: c_2, onAck: (c_2?) -> Unit) {
        // The socket is read once, so a concurrent close cannot clear it between the check and the
        // use. With no socket, onAck gets null at once.
        val active = socket
        if (active == null) {
            onAck(null)
            return
        }
        val args = arrayOf<Any>(payload)
        val ack = o5.a_2 { ackArgs -> onAck(ackArgs.firstOrNull() as? c_2) }
        // Queue the emit with its acknowledgement on the socket's event thread.
        x5.a_2.a(G1.j0_2(active, event, args, ack, 2))
    }

    override fun close() {
        // Set before teardown so the disconnect listener does not call n() again.
        closed = true
        val active = socket ?: return
        // Cleared first so later emits become no-ops and a second close returns early.
        socket = null
        active.e()
        active.m()
    }
}
