package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.ApiClient
import app.ui.ErrandCallScreens
import app.util.StateUtils

/** Confirms extending the call with the given plan hash. */
internal suspend fun confirmExtendAction(
    id: String,
    plan: Pair<String, *>,
    via: String,
    busy: MutableState<Boolean>,
    code: MutableState<String?>,
    codeCountdown: MutableIntState,
    error: MutableState<String?>
) {
    ErrandCallScreens.setEnabled(busy, true)
    val r = ErrandCallScreens.sendRequest("POST", "/api/lira/calls/$id/extend/confirm", R6.c_2().apply {
        // Only the first element of the pair is sent. The second is never read.
        put("plan_hash", plan.first)
        put("confirmed_via", via)
    })
    r.onSuccess {
        // On success the stored code is cleared and the counter bumped.
        code.value = null
        StateUtils.resetCountdown(codeCountdown, 1)
    }
    r.onFailure { error.value = ApiClient.describeError(it) }
    // Cleared whether the request succeeded or failed.
    ErrandCallScreens.setEnabled(busy, false)
}
