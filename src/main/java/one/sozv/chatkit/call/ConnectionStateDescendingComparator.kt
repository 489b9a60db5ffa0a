/*
 * Wraps another participant comparator and, only when that one reports a tie, puts participants
 * whose connection state reads "connected" in any letter case ahead of the rest.
 */
package one.sozv.chatkit.call

import java.util.Comparator
import java.util.Locale

class ConnectionStateDescendingComparator(
    private val comparator: Comparator<NativeRoomParticipantSummaryState>
) : Comparator<NativeRoomParticipantSummaryState> {
    override fun compare(a: NativeRoomParticipantSummaryState?, b: NativeRoomParticipantSummaryState?): Int {
        val result = comparator.compare(a, b)
        if (result != 0) return result
        // The arguments are swapped so that true sorts before false, and a null state becomes
        // empty and counts as not connected.
        return compareValues(
            b!!.connectionState.orEmpty().lowercase(Locale.ROOT) == "connected",
            a!!.connectionState.orEmpty().lowercase(Locale.ROOT) == "connected"
        )
    }
}
