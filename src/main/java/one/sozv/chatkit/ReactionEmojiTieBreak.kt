/*
 * Adds an ascending emoji tie-break after a prior reaction comparator.
 */
package one.sozv.chatkit

import one.messaging.chatkit.NativeDirectChatActivity

/** Comparator for [NativeDirectChatActivity.parseReactions] then-by emoji. */
class ReactionEmojiTieBreak(
    private val prior: Comparator<NativeDirectChatActivity.ReactionSummary>,
) : Comparator<NativeDirectChatActivity.ReactionSummary> {
    override fun compare(a: NativeDirectChatActivity.ReactionSummary, b: NativeDirectChatActivity.ReactionSummary): Int {
        // A nonzero prior result is returned unchanged.
        prior.compare(a, b).let { if (it != 0) return it }
        // This is only reached when the prior comparator reports a tie.
        return compareValues(a.emoji, b.emoji)
    }
}
