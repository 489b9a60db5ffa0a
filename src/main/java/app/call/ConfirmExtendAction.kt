/*
 * Posts a confirmation of a call extension and keeps busy true while it waits. Only the first
 * element of plan is sent, as plan_hash, and the second is ignored. On success it clears code and
 * increments codeCountdown; on failure it writes error.
 */
package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import org.json.JSONObject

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
    busy.value = true
    val r = requestJson("POST", "/api/lira/calls/$id/extend/confirm", JSONObject().apply {
        put("plan_hash", plan.first)
        put("confirmed_via", via)
    })
    r.onSuccess {
        code.value = null
        codeCountdown.intValue += 1
    }
    r.onFailure { error.value = describeError(it) }
    busy.value = false
}
