/*
 * Carries a send failure as a string code plus a message. Equality, hash and toString use only the
 * code, so two errors with the same code but different messages are equal.
 */
package one.messaging.chatkit

/** Send failure identified by [code]; the message falls back to the code when blank. */
class SozvChatSendError @JvmOverloads constructor(
    val code: String,
    message: String? = null,
) : Exception((if (message != null) { if (message.isBlank()) { code } else { message } } else { code })) {
    companion object {
        /**
         * Known failure codes, though the constructor accepts any string.
         */
        const val INVALID_SOCKET_URL = "invalid_socket_url"

        const val CONNECT_FAILED = "connect_failed"

        const val JOIN_TIMEOUT = "join_timeout"

        const val SEND_TIMEOUT = "send_timeout"

        const val GROUP_NOT_SUPPORTED = "group_not_supported"

        const val CONTENT_REQUIRED = "content_required"
    }

    override fun equals(other: Any?): Boolean = other is SozvChatSendError && other.code == code

    override fun hashCode(): Int = code.hashCode()

    override fun toString(): String = "SozvChatSendError($code)"
}
