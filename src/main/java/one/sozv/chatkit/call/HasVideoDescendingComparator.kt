/*
 * Breaks ties left by the wrapped comparator by putting participants with video ahead of those
 * without.
 */
package one.sozv.chatkit.call

import java.util.Comparator

class HasVideoDescendingComparator(
    private val comparator: Comparator<NativeRoomParticipantSummaryState>
) : Comparator<NativeRoomParticipantSummaryState> {
    override fun compare(a: NativeRoomParticipantSummaryState?, b: NativeRoomParticipantSummaryState?): Int {
        val result = comparator.compare(a, b)
        if (result != 0) return result
        // Swapping b and a sorts true first; a null hasVideo counts as false.
        return compareValues(b!!.hasVideo == true, a!!.hasVideo == true)
    }
}
