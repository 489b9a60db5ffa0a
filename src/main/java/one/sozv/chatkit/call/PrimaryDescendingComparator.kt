/*
 * Puts primary participants first and treats a null flag as false; it takes no inner comparator,
 * so it can only start a chain.
 */
package one.sozv.chatkit.call

import java.util.Comparator

class PrimaryDescendingComparator : Comparator<NativeRoomParticipantSummaryState> {
    override fun compare(a: NativeRoomParticipantSummaryState?, b: NativeRoomParticipantSummaryState?): Int =
        compareValues(b!!.isPrimary == true, a!!.isPrimary == true)
}
