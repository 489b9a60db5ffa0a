/*
 * Sorts reaction summaries so the highest count comes first.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.parseReactions] count sort. */
class ReactionCountDescending : Comparator<NativeDirectChatActivity.ReactionSummary> {
    /**
     * The arguments are swapped, so counts 2 and 5 put 5 first.
     */
    override fun compare(a: NativeDirectChatActivity.ReactionSummary, b: NativeDirectChatActivity.ReactionSummary): Int =
        compareValues(b.count, a.count)
}
