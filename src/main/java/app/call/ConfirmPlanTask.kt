package app.call

import app.lira.LiraManager
import app.ui.ApiClient
import app.ui.ErrandCallScreens
import app.ui.PlanIcons
import app.util.HashCombiner

/** Confirms a Lira plan on the server and updates the screen state. */
class ConfirmPlanTask(
    val planHash: String,
    val plan: RidePlan,
    val confirmedVia: String,
    val loading: Y.Y_2<Boolean>,
    val result: Y.Y_2<RidePlan?>,
    val navController: Y.d0_2,
    val errorMessage: Y.Y_2<String?>,
) {
    suspend fun run() {
        // loading is cleared after either the success or the failure branch runs.
        loading.value = true
        // The path uses planHash, while the body sends plan.hash. The two are separate values.
        val path = "/api/lira/plans/$planHash/confirm"
        val body = R6.c_2().apply {
            put("plan_hash", plan.hash)
            put("confirmed_via", confirmedVia)
        }
        ErrandCallScreens.sendRequest("POST", path, body)
            .onSuccess { json ->
                val confirmed = PlanIcons.parsePlan(json)
                // An unparseable response keeps the previous result, but the plan is still
                // completed and navigation still proceeds.
                if (confirmed != null) { this.result.value = confirmed }
                LiraManager.completePlan(planHash, "ride")
                HashCombiner.add(navController, 1)
            }
            .onFailure { err ->
                errorMessage.value = ApiClient.describeError(err)
            }
        loading.value = false
    }

}
