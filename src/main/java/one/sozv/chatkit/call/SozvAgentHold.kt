/*
 * Stateless decision rules for an active call alongside a held agent call: what ending a call
 * means, whether an event is a swap, and when an incoming call may be offered as a second call.
 */
package one.sozv.chatkit.call

object SozvAgentHold {

    enum class Ended { RESUME_HELD, HELD_DROPPED, FINISHED, IGNORED }

    /**
     * The held check comes first, so an ended id equal to both the held and the active id gives
     * HELD_DROPPED. Ending the active call while another is held gives RESUME_HELD.
     */
    fun onEnded(endedId: String, activeId: String?, heldId: String?): Ended = when {
        heldId != null && endedId == heldId -> Ended.HELD_DROPPED
        endedId == activeId && heldId != null -> Ended.RESUME_HELD
        endedId == activeId -> Ended.FINISHED
        else -> Ended.IGNORED
    }

    /**
     * A null swapCallId is never a swap; otherwise both the call id and the peer id must match.
     */
    fun isSwap(
        callId: String?,
        peerId: String?,
        otherCallId: String?,
        swapCallId: String?,
    ): Boolean = swapCallId != null && callId == swapCallId && peerId == otherCallId

    fun offersAsSecond(
        heldId: String?,
        heldIsAgent: Boolean,
        heldIsHuman: Boolean,
        heldIsConnected: Boolean,
        incomingId: String,
        incomingRinging: Boolean,
        incomingDeclined: Boolean,
    ): Boolean = heldId != null &&
        heldId != incomingId &&
        heldIsAgent &&
        !heldIsHuman &&
        heldIsConnected &&
        !incomingRinging &&
        !incomingDeclined
}
