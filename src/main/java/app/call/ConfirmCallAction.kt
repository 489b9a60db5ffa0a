package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.lira.LiraManager
import app.ui.ApiClient
import app.ui.ErrandCallScreens
import app.util.StateUtils

/**
 * Confirms the call plan and bumps the refresh counter on success.
 */
internal suspend fun confirmCallAction(
    id: String,
    plan: CallPlan,
    via: String,
    busy: MutableState<Boolean>,
    refCode: MutableIntState,
    error: MutableState<String?>
) {
    ErrandCallScreens.setEnabled(busy, true)
    val body = R6.c_2()
    // The hash of the plan being confirmed is sent with the confirmation channel.
    body.put("plan_hash", plan.planHash)
    body.put("confirmed_via", via)
    val r = ErrandCallScreens.sendRequest("POST", "/api/lira/calls/$id/confirm", body)
    r.onSuccess {
        // Local completion and the counter bump happen only after the server accepts the
        // confirmation.
        LiraManager.completePlan(id, "call")
        StateUtils.resetCountdown(refCode, 1)
    }
    r.onFailure { error.value = ApiClient.describeError(it) }
    // Cleared on success and on failure alike.
    ErrandCallScreens.setEnabled(busy, false)
}
