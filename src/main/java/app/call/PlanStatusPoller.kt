package app.call

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import androidx.compose.runtime.MutableState
import app.ui.PlanIcons

/**
 * Polls the plan in a single sequential coroutine
 * (delay -> GET, so a slow response never stacks requests) every 15 seconds.
 * Stops once the scope is no longer active, the plan is no longer ORDERED
 * or none of its orders is active.
 */
class PlanStatusPoller(
    private val planId: String,
    private val planState: MutableState<RidePlan?>,
    private val planError: MutableState<String?>
) {
    suspend fun run(scope: CoroutineScope) {
        var first = true
        while (true) {
            // The first GET runs at once, and each later one waits 15 s after the previous
            // response.
            if (!first) delay(15000L)
            first = false
            if (!scope.isActive) return
            val result = requestJson("GET", "/api/lira/plans/$planId", null)
            result.onSuccess { json ->
                PlanIcons.parsePlan(json)?.let {
                    planState.value = it
                    planError.value = null
                }
            }.onFailure { error ->
                if (planState.value == null) planError.value = describeError(error)
            }
            val plan = planState.value
            // Also ends polling when the first request fails, since no plan is set yet.
            if (plan == null || plan.status != "ORDERED" || plan.orders.none { it.isActive }) return
        }
    }
}
