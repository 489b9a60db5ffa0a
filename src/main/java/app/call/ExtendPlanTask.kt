/*
 * Asks the server to add one extra call to a call's plan, keeping busy true during the request. On
 * success it stores the returned plan hash and estimate text in plan. On failure only errorMessage
 * changes, and plan keeps its previous value.
 */
package app.call

import androidx.compose.runtime.MutableState
import org.json.JSONObject
import app.ui.getNonBlankString

class ExtendPlanTask(
    private val callId: String,
    private val busy: MutableState<Boolean>,
    private val plan: MutableState<Pair<String, String>?>,
    private val errorMessage: MutableState<String?>,
) {
    suspend fun run() {
        busy.value = true
        val response = requestJson(
            "POST",
            "/api/lira/calls/$callId/extend/plan",
            JSONObject().apply { put("extra_calls", 1) },
        ).onFailure {
            errorMessage.value = describeError(it)
        }.getOrNull()
        if (response != null) {
            // If card or estimate is missing, estimate is null and the second part of the pair
            // becomes empty.
            val estimate = response.optJSONObject("card")?.optJSONObject("estimate")
            // orEmpty binds only to the display lookup, so the second part is text if present,
            // otherwise display, otherwise an empty string.
            plan.value = Pair(
                first = response.getNonBlankString("plan_hash").orEmpty(),
                second = estimate?.getNonBlankString("text")
                    ?: estimate?.getNonBlankString("display").orEmpty(),
            )
        }
        busy.value = false
    }
}
