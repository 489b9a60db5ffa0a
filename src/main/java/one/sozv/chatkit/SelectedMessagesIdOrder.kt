/*
 * Orders selected chat messages by ascending id, smallest first.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

class SelectedMessagesIdOrder : Comparator<NativeDirectChatActivity.ChatMessage> {
    /**
     * Ids 4 and 2 give a positive result, so 2 comes first.
     */
    override fun compare(a: NativeDirectChatActivity.ChatMessage, b: NativeDirectChatActivity.ChatMessage): Int =
        compareValues(a.id, b.id)
}
