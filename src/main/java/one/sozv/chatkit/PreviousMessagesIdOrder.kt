/*
 * Orders chat messages by ascending id for the new-chat previous-messages list.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.previousMessagesForNewChat]. */
class PreviousMessagesIdOrder : Comparator<NativeDirectChatActivity.ChatMessage> {
    /**
     * Equal ids compare as zero, and the order between them is left to the sort.
     */
    override fun compare(a: NativeDirectChatActivity.ChatMessage, b: NativeDirectChatActivity.ChatMessage): Int =
        compareValues(a.id, b.id)
}
