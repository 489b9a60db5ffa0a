package one.messaging.chatkit

import org.json.JSONObject
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI

/**
 * Обёртка [Socket] под контракт [SozvChatSendSocket].
 *
 * Если задан `sessionToken`, он уходит в `auth` рукопожатия.
 */
internal class SocketIoSendSocket(
    url: String,
    sessionToken: String?,
) : SozvChatSendSocket {

    /**
     * Built once in the constructor. The connection is opened only by connect().
     */
    private val socket: Socket = run {
        val opts = IO.Options()
        // Uses the websocket transport only, with no long-polling fallback.
        opts.transports = arrayOf("websocket")
        opts.reconnection = true
        // With forceNew off, sockets for the same URL may share one underlying manager.
        opts.forceNew = false
        if (sessionToken != null) {
            opts.auth = mapOf("sessionToken" to sessionToken)
        }
        IO.socket(URI(url), opts)
    }

    override fun connect() {
        socket.connect()
    }

    override fun on(event: String, handler: (Array<Any?>) -> Unit) {
        // Maps the two lifecycle names to the library constants. Other names pass through
        // unchanged.
        val ev = when (event) {
            "connect" -> Socket.EVENT_CONNECT
            "connect_error" -> Socket.EVENT_CONNECT_ERROR
            else -> event
        }
        socket.on(ev) { args -> handler.invoke(args) }
    }

    override fun emit(event: String, payload: JSONObject) {
        socket.emit(event, payload)
    }

    override fun emitWithAck(event: String, payload: JSONObject, ack: (Array<Any?>) -> Unit) {
        // Ответ сервера на событие приходит в [ack].
        socket.emit(event, arrayOf<Any>(payload), Ack { args -> ack.invoke(args) })
    }

    /**
     * off() runs first, so no handler fires while disconnecting.
     */
    override fun close() {
        socket.off()
        socket.disconnect()
        socket.close()
    }

    companion object {
        /** The socket listener body of [on]: hands the event arguments to the handler. */
        @JvmStatic
        fun dispatchEvent(handler: (Array<Any?>) -> Unit, args: Array<Any?>) {
            handler.invoke(args)
        }
    }
}
