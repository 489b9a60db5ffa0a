/*
 * Posts a confirmation of plan for call id and keeps busy true while it waits. On success it
 * completes the plan in LiraManager as "call" and increments refCode; on failure it writes error.
 */
package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.lira.LiraManager
import org.json.JSONObject

/**
 * Confirms the call plan and bumps the refresh counter on success.
 */
internal suspend fun confirmCallAction(
    id: String,
    plan: CallErrand,
    via: String,
    busy: MutableState<Boolean>,
    refCode: MutableIntState,
    error: MutableState<String?>
) {
    busy.value = true
    val body = JSONObject()
    // The request carries only the plan's hash and the via channel, not the plan itself.
    body.put("plan_hash", plan.planHash)
    body.put("confirmed_via", via)
    val r = requestJson("POST", "/api/lira/calls/$id/confirm", body)
    r.onSuccess {
        LiraManager.completePlan(id, "call")
        refCode.intValue += 1
    }
    r.onFailure { error.value = describeError(it) }
    busy.value = false
}
