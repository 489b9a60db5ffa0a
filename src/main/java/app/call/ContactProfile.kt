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
    plan: MutableState<CallErrand?>,
    loading: MutableState<Long?>,
    error: MutableState<String?>
) {
    // Skips even the first load if the scope is already cancelled.
    if (!isActive) return
    ErrandCallScreens.refreshCall(id, plan, loading, error)
    // Poll faster while the call is dialing or in progress.
    while (true) {
        val p = plan.value
        // A null plan, for example after a failed load, never ends the loop, so polling continues.
        if (p != null && p.isFinished() && p.liveState != "in_call") break
        // Polls every 2 s while in a call or dialing, otherwise every 6 s.
        delay(if (p?.liveState == "in_call" || p?.liveState == "dialing") 2_000L else 6_000L)
        if (!isActive) break
        ErrandCallScreens.refreshCall(id, plan, loading, error)
    }
}
