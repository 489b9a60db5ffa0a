/*
 * Runs one of two actions for a plan card. caseId 0 confirms the plan with flagState's text. Any
 * other caseId cancels the call on the background executor and posts the result to the main
 * handler.
 */
package app.lira

import androidx.compose.runtime.MutableState
import org.json.JSONObject

class AccountSyncAction(val item: LiraPlanCard, val flagState: MutableState<Any?>, val caseId: Int) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            // Precondition: flagState must hold a String here, or the cast throws
            // ClassCastException.
            0 -> { LiraManager.confirmPlan(item, flagState.value as String) }
            else -> { flagState.value = false; val states = LiraManager.currentItemStates(); val id = item.id; val current = states[id]; val target = SharedInstances.second; if (current != target) { LiraManager.setItemState(id, target); LiraManager.backgroundExecutor.execute { val r = runCatching<Any?> { LiraManager.request(body = JSONObject(), method = "POST", path = "/api/lira/calls/$id/cancel") }; LiraManager.mainHandler.post(SyncHelpers(r, item, 2)) } } }
        }
    }
}
