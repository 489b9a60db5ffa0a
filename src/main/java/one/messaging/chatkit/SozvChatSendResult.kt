package one.messaging.chatkit

/** Result of sending a chat message. */
data class SozvChatSendResult(
    val clientMessageId: String,
    val messageId: Long?,
    val duplicate: Boolean,
)
