package app.call

import androidx.compose.runtime.MutableState
import app.json.JsonObject
import app.ui.describeError
import app.ui.sendRequest
import app.ui.setEnabled

class ExtendPlanTask(
    private val callId: String,
    private val busy: MutableState<Boolean>,
    private val plan: MutableState<Pair<String, String>?>,
    private val errorMessage: MutableState<String?>,
) {
    suspend fun run() {
        setEnabled(busy, true)
        val response = sendRequest(
            "POST",
            "/api/lira/calls/$callId/extend/plan",
            JsonObject().apply { put("extra_calls", 1) },
        ).onFailure {
            errorMessage.value = it.describeError()
        }.getOrNull()
        if (response != null) {
            val estimate = response.optObject("card")?.optObject("estimate")
            // Estimate text falls back to display; a missing hash or estimate becomes an empty
            // string.
            plan.value = Pair(
                first = response.getNonBlankString("plan_hash").orEmpty(),
                second = estimate?.getNonBlankString("text")
                    ?: estimate?.getNonBlankString("display").orEmpty(),
            )
        }
        // Busy is cleared even when the request failed.
        setEnabled(busy, false)
    }
}
