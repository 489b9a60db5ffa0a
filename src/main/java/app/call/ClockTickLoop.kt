/*
 * Writes wall-clock milliseconds into the given state every second, looping until its coroutine is
 * cancelled.
 */
package app.call

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

class ClockTickLoop(private val clock: MutableLongState) {
    suspend fun run() {
        while (true) {
            clock.longValue = System.currentTimeMillis()
            delay(1000L)
        }
    }
}
