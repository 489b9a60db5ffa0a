package one.messaging.chatkit

/**
 * What the host's [SozvChatKit.notificationArgsResolver] makes of a message notification (its title
 * and text): the chat to open, and the message to show when the host knows it.
 */
data class SozvNotificationChatArgs(
    val args: SozvChatArgs,
    val messageId: String? = null,
)
