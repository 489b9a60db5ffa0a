package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Reference to [NativeDirectChatActivity.parseChatDateMillis] used for the day lines of [NativeDirectChatActivity.previousConversationView]. */
private class DayLineDateParser(
    private val activity: NativeDirectChatActivity,
) : (String) -> Long? {
    /**
     * Passes the value on unchanged; a null result comes straight from parseChatDateMillis.
     */
    override fun invoke(value: String): Long? = activity.parseChatDateMillis(value)
}
