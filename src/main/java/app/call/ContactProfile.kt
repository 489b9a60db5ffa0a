package app.call

import androidx.compose.runtime.MutableState
import app.ui.ErrandCallScreens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Loads the call and keeps polling it until it is finished and no longer in a call.
 */
internal suspend fun CoroutineScope.contactProfile(
    id: String,
    plan: MutableState<CallPlan?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>
) {
    // Skips even the first load if the scope is already cancelled.
    if (!isActive) return
    ErrandCallScreens.loadCall(id, plan, loading, error)
    // Poll faster while the call is dialing or in progress.
    while (true) {
        val p = plan.value
        // A null plan, for example after a failed load, never ends the loop, so polling continues.
        if (p != null && p.isFinished && !p.isInCall) break
        // Polls every 2 s while in a call or dialing, otherwise every 6 s.
        delay(if (p?.isInCall == true || p?.state == "dialing") 2_000L else 6_000L)
        if (!isActive) break
        ErrandCallScreens.loadCall(id, plan, loading, error)
    }
}
