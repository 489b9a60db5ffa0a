package app.call

import androidx.compose.runtime.MutableState
import app.json.JsonObject
import app.lira.ErrandRegistry
import app.lira.LiraManager
import app.ui.describeError
import app.ui.sendRequest
import app.ui.setEnabled

class DismissCallTask(
    private val callId: String,
    private val callState: MutableState<Boolean>,
    private val callStateSource: MutableState<CallErrand?>,
    private val onDismissed: () -> Unit,
    private val errorMessage: MutableState<String?>,
) {
    suspend fun run() {
        setEnabled(callState, true)
        // Read before the request; a null errand counts as an active plan.
        val isActivePlan = callStateSource.value?.isFinished != true
        sendRequest("POST", "/api/lira/calls/$callId/dismiss", JsonObject())
            .onSuccess {
                // An active plan is cancelled, a finished errand is closed, and only after the
                // server accepts the dismissal.
                if (isActivePlan) {
                    LiraManager.cancelPlan(callId)
                } else {
                    ErrandRegistry.closeErrand(callId)
                }
                onDismissed()
            }.onFailure { error ->
                errorMessage.value = error.describeError()
            }
        // The busy flag is cleared on both success and failure.
        setEnabled(callState, false)
    }
}
