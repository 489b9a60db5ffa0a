/*
 * When enabled, waits one second and then asks AlertManager for another fetch.
 */
package app.call

import kotlinx.coroutines.delay

class DelayedRefreshTask(private val enabled: Boolean) {
    suspend fun run() {
        if (enabled) {
            delay(1000L)
            AlertManager.start()
        }
    }
}
