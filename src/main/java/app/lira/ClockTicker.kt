package app.lira

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Writes the current time into [clock] once a second, forever; it only ends when its
 * coroutine is cancelled.
 */
suspend fun runClockTicker(clock: MutableState<Long>) {
  while(true) {
    // Set before the first delay, so readers see the current time at once.
    clock.value = System.currentTimeMillis()
    delay(1_000)
    continue
  }
}
