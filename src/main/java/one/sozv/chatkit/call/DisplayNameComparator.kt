/*
 * Breaks ties left by the wrapped comparator by ordering display names A to Z after lowercasing
 * them with the root locale, so letter case never changes the order.
 */
package one.sozv.chatkit.call

import java.util.Comparator
import java.util.Locale

class DisplayNameComparator(
    private val comparator: Comparator<NativeRoomParticipantSummaryState>
) : Comparator<NativeRoomParticipantSummaryState> {
    override fun compare(a: NativeRoomParticipantSummaryState?, b: NativeRoomParticipantSummaryState?): Int {
        val result = comparator.compare(a, b)
        if (result != 0) return result
        return compareValues(a!!.displayName.lowercase(Locale.ROOT), b!!.displayName.lowercase(Locale.ROOT))
    }
}
