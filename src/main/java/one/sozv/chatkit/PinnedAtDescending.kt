/*
 * Orders pinned messages by pinnedAt, with the largest value first, compared as plain strings.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.pinnedMessages]. */
class PinnedAtDescending : Comparator<NativeDirectChatActivity.ChatMessage> {
    /**
     * A null pinnedAt counts as an empty string, so that message sorts last.
     */
    override fun compare(a: NativeDirectChatActivity.ChatMessage, b: NativeDirectChatActivity.ChatMessage): Int =
        compareValues(b.pinnedAt ?: "", a.pinnedAt ?: "")
}
