/*
 * Provides the host's session for the chat socket and runs the user-room join handshake. current
 * asks the host's sessionProvider, and applyTo puts the token into the socket's connect options.
 * join then emits join_user_room and waits for either user_profile or user_room_error.
 */
package one.messaging.chatkit

import io.socket.emitter.Emitter
import org.json.JSONObject
import one.sozv.chatkit.call.SozvAppCallSignaling
import io.socket.client.Socket
import io.socket.client.IO

internal object SozvChatSocketSession {
    const val SESSION_REQUIRED = "session_required"

    const val SESSION_INVALID = "session_invalid"

    const val SESSION_USER_MISMATCH = "session_user_mismatch"

    /** Returns the host's session for [userId] when it has a non-blank token. */
    fun current(userId: Long? = null): SozvAppCallSignaling.Session? {
        val session =
            runCatching {
                // A non-positive id is passed as null. Any exception from the provider is
                // swallowed and treated as no session.
                SozvChatKit.sessionProvider?.invoke(userId?.takeIf { it > 0L })
            }.getOrNull()
        val sessionToken = session?.token.orEmpty()
        return session?.takeIf { !sessionToken.isBlank() }
    }

    fun isSessionError(code: String?): Boolean =
        code == SESSION_REQUIRED ||
            code == SESSION_INVALID ||
            code == SESSION_USER_MISMATCH

    fun applyTo(
        options: IO.Options,
        session: SozvAppCallSignaling.Session?,
    ) {
        // When there is no usable token, the options are left unchanged.
        val token = session?.token?.trim()?.takeIf { it.isNotEmpty() } ?: return
        options.auth = mapOf("sessionToken" to token)
    }

    /** Joins the user room; exactly one of [onReady] or [onRejected] is called. */
    fun join(
        socket: Socket,
        userId: Long,
        session: SozvAppCallSignaling.Session?,
        platform: String = "android-native",
        onReady: () -> Unit,
        onRejected: (String) -> Unit,
    ) {
        val sessionToken = session?.token?.trim()?.takeIf { it.isNotEmpty() }
        // This rejection happens synchronously, before any listener is registered or anything is
        // emitted.
        if (sessionToken == null || userId <= 0L) {
            onRejected(SESSION_REQUIRED)
            return
        }
        val lock = Any()
        var done = false
        var readyListener: Emitter.Listener? = null
        var errorListener: Emitter.Listener? = null
        // The first event wins. The done flag, guarded by the lock, makes later calls return
        // early, so a user_profile that arrives after an error is ignored. Both listeners are
        // removed before the callback runs.
        fun settle(reject: String? = null) {
            synchronized(lock) {
                if (done) {
                    return
                }
                done = true
            }
            readyListener?.let { socket.off("user_profile", it) }
            errorListener?.let { socket.off("user_room_error", it) }
            if (reject != null) {
                onRejected(reject)
            } else {
                onReady()
            }
        }
        readyListener = Emitter.Listener { settle() }
        errorListener = Emitter.Listener { args ->
            val err = (args.getOrNull(0) as? JSONObject)?.optString("error", "")?.takeIf { it.isNotBlank() }
                ?: "join_failed"
            settle(err)
        }
        // Listeners are registered before the emit so that a quick reply is not missed.
        socket.on("user_profile", readyListener)
        socket.on("user_room_error", errorListener)
        socket.emit(
            "join_user_room",
            JSONObject().apply {
                put("userId", userId)
                put("sessionToken", sessionToken)
                put("platform", platform)
            },
        )
    }

    /** The rejected-join callback of [join], by name. */
    @JvmStatic
    fun notifyJoinRejected(onRejected: (String) -> Any?, code: String): Any? = onRejected(code)
}
