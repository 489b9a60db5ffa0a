/*
 * Builds and checks the data for sending one chat message without a UI. validate runs before
 * connecting, joinPayload and sendPayload build the socket bodies, and parseAck and errorCode turn
 * replies into a result or an error code. Whether both tokens are present decides the payload
 * shape throughout.
 */
package one.messaging.chatkit

import org.json.JSONObject
import java.net.URI

/**
 * Чистые помощники для headless-отправки (без Android / WebView).
 */
object SozvChatHeadlessSend {
    /**
     * Waiting limits in milliseconds for the join step and for the send acknowledgement.
     */
    const val JOIN_TIMEOUT_MS = 15_000L
    const val ACK_TIMEOUT_MS = 30_000L

    /**
     * Token mode needs both tokens non-blank; it switches join to tokens and adds them to the send
     * body.
     */
    fun isCompat(args: SozvChatArgs): Boolean =
        !args.roomToken.isNullOrBlank() && !args.participantToken.isNullOrBlank()

    /** Ошибка до connect, если параметры не годятся для отправки. */
    fun validate(args: SozvChatArgs, text: String): SozvChatSendError? {
        // A null groupId counts as 0; checks run in order, so a group chat is reported even when
        // the text is blank.
        val groupId = args.groupId ?: 0L
        if (args.chatKind == "group" || groupId > 0L) {
            return SozvChatSendError("group_not_supported")
        }
        if (text.trim().isEmpty()) {
            return SozvChatSendError("content_required")
        }
        if (socketUrl(args) == null) {
            return SozvChatSendError("invalid_socket_url")
        }
        return null
    }

    fun socketUrl(args: SozvChatArgs): String? {
        // Needs a parsable URI with scheme and host; "example.com/ws" has no scheme and gives
        // null. The trimmed string is returned as is.
        val raw = args.socketUrl.trim().ifEmpty { return null }
        val uri = runCatching { URI(raw) }.getOrNull() ?: return null
        if (uri.scheme.isNullOrBlank() || uri.host.isNullOrBlank()) return null
        return raw
    }

    fun joinPayload(args: SozvChatArgs): JSONObject =
        if (isCompat(args)) {
            JSONObject().apply {
                put("roomToken", args.roomToken)
                put("participantToken", args.participantToken)
                put("limit", 1)
            }
        } else {
            JSONObject().apply {
                put("userId", args.currentUserId)
                put("contactUserId", args.contactUserId)
                put("limit", 1)
            }
        }

    fun sendPayload(args: SozvChatArgs, text: String, clientMessageId: String): JSONObject =
        JSONObject().apply {
            put("userId", args.currentUserId)
            put("contactUserId", args.contactUserId)
            // Trimmed like the blank check in validate; the client id travels inside metadata.
            put("content", text.trim())
            put("metadata", JSONObject().put("client_message_id", clientMessageId))
            if (isCompat(args)) {
                put("roomToken", args.roomToken)
                put("participantToken", args.participantToken)
            }
        }

    fun errorCode(body: Any?, fallback: String): String {
        val json = body as? JSONObject
        // "error" wins over "code"; blank values and the literal "null" count as absent, and a
        // non-object body yields the fallback.
        return json?.optString("error", "")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
            ?: json?.optString("code", "")?.trim()?.takeIf { it.isNotEmpty() && it != "null" }
            ?: fallback
    }

    /** Разбор ack после отправки: при успехе (результат, null), иначе (null, ошибка). */
    fun parseAck(args: Array<Any?>?, clientMessageId: String): Pair<SozvChatSendResult?, SozvChatSendError?> {
        // A missing or non-object first argument is reported as send_timeout.
        val ack = args?.firstOrNull() as? JSONObject
            ?: return null to SozvChatSendError("send_timeout")
        val ok = try {
            // A missing or non-boolean "ok" counts as failure.
            ack.getBoolean("ok")
        } catch (e: Exception) {
            false
        }
        if (!ok) {
            val error = ack.optString("error", "").takeIf { it.isNotEmpty() && it != "null" }
                ?: "direct_chat_send_failed"
            val message = ack.optString("message", "")
                .takeIf { it.isNotBlank() && it != "null" }
            return null to SozvChatSendError(error, message)
        }
        val messageId = ack.optJSONObject("message")?.let { msg ->
            when (val raw = msg.opt("id")) {
                null -> null
                is Number -> raw.toLong()
                is String -> raw.trim().toLongOrNull()
                else -> null
            }
        }
        val duplicate = try {
            // A missing or non-boolean "duplicate" defaults to false.
            ack.getBoolean("duplicate")
        } catch (e: Exception) {
            false
        }
        return SozvChatSendResult(clientMessageId, messageId, duplicate) to null
    }
}
