/*
 * Dismisses a call on the server and keeps callState true during the request. On success it
 * cancels the local plan or closes the errand, then calls onDismissed. On failure it only records
 * an error message.
 */
package app.call

import androidx.compose.runtime.MutableState
import org.json.JSONObject
import app.lira.ErrandRegistry
import app.lira.LiraManager

class DismissCallTask(
    private val callId: String,
    private val callState: MutableState<Boolean>,
    private val callStateSource: MutableState<CallErrand?>,
    private val onDismissed: () -> Unit,
    private val errorMessage: MutableState<String?>,
) {
    suspend fun run() {
        callState.value = true
        // This is read before the request, and a missing call state counts as active because null
        // is not true.
        val isActivePlan = callStateSource.value?.isFinished() != true
        requestJson("POST", "/api/lira/calls/$callId/dismiss", JSONObject())
            .onSuccess {
                if (isActivePlan) {
                    LiraManager.cancelPlan(callId)
                } else {
                    ErrandRegistry.closeErrand(callId)
                }
                onDismissed()
            }.onFailure { error ->
                errorMessage.value = describeError(error)
            }
        // Reached after either outcome, so the progress flag is cleared whether or not the request
        // succeeded.
        callState.value = false
    }
}
