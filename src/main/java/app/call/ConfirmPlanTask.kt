package app.call

import app.lira.LiraManager
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.PlanIcons
import org.json.JSONObject

/** Confirms a Lira plan on the server and updates the screen state. */
class ConfirmPlanTask(
    val planHash: String,
    val plan: RidePlan,
    val confirmedVia: String,
    val loading: MutableState<Boolean>,
    val result: MutableState<RidePlan?>,
    val refresh: MutableIntState,
    val errorMessage: MutableState<String?>,
) {
    suspend fun run() {
        // loading is cleared after either the success or the failure branch runs.
        loading.value = true
        // The path uses planHash, while the body sends plan.hash. The two are separate values.
        val path = "/api/lira/plans/$planHash/confirm"
        val body = JSONObject().apply {
            put("plan_hash", plan.planHash)
            put("confirmed_via", confirmedVia)
        }
        requestJson("POST", path, body)
            .onSuccess { json ->
                val confirmed = PlanIcons.parsePlan(json)
                // An unparseable response keeps the previous result, but the plan is still
                // completed and the refresh count still advances.
                if (confirmed != null) { this.result.value = confirmed }
                LiraManager.completePlan(planHash, "ride")
                refresh.intValue += 1
            }
            .onFailure { err ->
                errorMessage.value = describeError(err)
            }
        loading.value = false
    }

}
