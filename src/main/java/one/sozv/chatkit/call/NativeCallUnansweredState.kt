package one.sozv.chatkit.call

/**
 * The "no answer" note on the call screen: [text], an optional action button ([actionText]) and
 * an optional suggested reply.
 */
data class NativeCallUnansweredState(
    val text: String,
    val actionText: String?,
    val replyText: String?,
)
