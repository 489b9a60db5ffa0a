/*
 * Extends a prior pinned-message comparator with descending id as the tie-breaker.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.pinnedMessages] then-by id, descending. */
class PinnedIdTieBreak(
    private val prior: Comparator<NativeDirectChatActivity.ChatMessage>,
) : Comparator<NativeDirectChatActivity.ChatMessage> {
    override fun compare(a: NativeDirectChatActivity.ChatMessage, b: NativeDirectChatActivity.ChatMessage): Int {
        // Any nonzero prior result decides the order.
        prior.compare(a, b).let { if (it != 0) return it }
        // The arguments are swapped, so ids 5 and 9 with an equal prior result put 9 first.
        return compareValues(b.id, a.id)
    }
}
