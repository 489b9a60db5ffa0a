/*
 * Turns a plan card and a case number into a no-argument action that returns Unit. Cases 0 and 1
 * set a Call or Ride state for the card's id. Cases 2 and 4 confirm the plan. Case 3 starts a
 * replan in the background. Any other number picks Call or Ride from the card's planKind.
 */
package app.lira

import app.call.Call
import app.call.Ride
import app.call.StateHolder
import app.dispatch.TaggedRunnable

/** No-argument actions on a plan card, selected by [caseIndex]. */
class CaseAction(val state: LiraPlanCard, val caseIndex: Int) : () -> Any? {
    override fun invoke(): Any? = when (caseIndex) {
        0 -> {
            val callState = Call(state.id)
            StateHolder.setState(callState)
            Unit
        }
        1 -> {
            val rideState = Ride(state.id)
            StateHolder.setState(rideState)
            Unit
        }
        2 -> {
            LiraManager.confirmPlan(state, null)
            Unit
        }
        3 -> {
            val replanPath = state.replanPath
            val id = state.id
            // A card with no replanPath does nothing.
            replanPath?.let { path ->
                val item = LiraManager.currentItemStates()[id]
                val pending = AckRelay.Confirming
                // The card is skipped when it is already Confirming, so repeated taps queue only
                // one task. The state is set before the task is queued.
                if (item != pending) {
                    LiraManager.setItemState(id, pending)
                    LiraManager.markActivity()
                    LiraManager.backgroundExecutor.execute(TaggedRunnable(20, path, state))
                }
            }
            Unit
        }
        4 -> {
            LiraManager.confirmPlan(state, null)
            Unit
        }
        else -> {
            val kind = state.planKind
            val id2 = state.id
            // Any planKind other than call, including null, leads to Ride.
            val nextState = if (kind == "call") Call(id2) else Ride(id2)
            StateHolder.setState(nextState)
            Unit
        }
    }
}
