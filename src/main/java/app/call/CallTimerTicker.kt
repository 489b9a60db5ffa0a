package app.call

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Updates [timerState] with the current time once per second.
 */
internal suspend fun CoroutineScope.callTimerTicker(timerState: MutableLongState) {
    while (isActive) {
        delay(1_000L)
        // Wall-clock milliseconds, first written one second after start.
        timerState.longValue = System.currentTimeMillis()
    }
}
