/*
 * Sorts chat messages by id in ascending order; any item that is not a ChatMessage, including
 * null, makes compare throw.
 */
package one.sozv.chatkit

import java.util.Comparator
import one.messaging.chatkit.NativeDirectChatActivity

class MessageIdComparator : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        val l = left as NativeDirectChatActivity.ChatMessage
        val r = right as NativeDirectChatActivity.ChatMessage
        return compareValues(l.id, r.id)
    }
}
