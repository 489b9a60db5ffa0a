/*
 * Breaks ties left by the wrapped comparator by putting owners ahead of everyone else.
 */
package one.sozv.chatkit.call

import java.util.Comparator

class OwnerDescendingComparator(
    private val comparator: Comparator<NativeRoomParticipantSummaryState>
) : Comparator<NativeRoomParticipantSummaryState> {
    override fun compare(a: NativeRoomParticipantSummaryState?, b: NativeRoomParticipantSummaryState?): Int {
        val result = comparator.compare(a, b)
        if (result != 0) return result
        // Swapping b and a sorts true first; a null isOwner counts as false.
        return compareValues(b!!.isOwner == true, a!!.isOwner == true)
    }
}
