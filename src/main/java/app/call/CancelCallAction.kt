/*
 * Posts a cancel for call id and keeps busy true while it waits. On success it calls LiraManager
 * and bumps plan; on failure it writes error.
 */
package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.lira.LiraManager
import org.json.JSONObject

/**
 * Cancels the call and bumps the refresh counter on success.
 */
internal suspend fun cancelCallAction(
    id: String,
    busy: MutableState<Boolean>,
    plan: MutableIntState,
    error: MutableState<String?>
) {
    busy.value = true
    val r = requestJson("POST", "/api/lira/calls/$id/cancel", JSONObject())
    r.onSuccess {
        LiraManager.cancelPlan(id)
        // The counter is incremented, for example from 2 to 3, so every success leaves a new
        // value.
        plan.intValue += 1
    }
    r.onFailure { error.value = describeError(it) }
    busy.value = false
}
