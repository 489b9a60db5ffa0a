package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.lira.LiraManager
import app.ui.ApiClient
import app.ui.ErrandCallScreens
import app.util.StateUtils

/**
 * Cancels the call and bumps the refresh counter on success.
 */
internal suspend fun cancelCallAction(
    id: String,
    busy: MutableState<Boolean>,
    plan: MutableIntState,
    error: MutableState<String?>
) {
    // The busy flag is set before the request and cleared after it, on either outcome.
    ErrandCallScreens.setEnabled(busy, true)
    val r = ErrandCallScreens.sendRequest("POST", "/api/lira/calls/$id/cancel", R6.c_2())
    r.onSuccess {
        LiraManager.cancelPlan(id)
        // Runs only on success. A failed cancel leaves the counter untouched and shows the error.
        StateUtils.resetCountdown(plan, 1)
    }
    r.onFailure { error.value = ApiClient.describeError(it) }
    ErrandCallScreens.setEnabled(busy, false)
}
