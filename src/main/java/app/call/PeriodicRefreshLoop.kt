/*
 * Asks AlertManager for a fetch every 20 seconds, the first one after a wait, until cancelled.
 */
package app.call

import kotlinx.coroutines.delay

class PeriodicRefreshLoop {
    suspend fun run() {
        while (true) {
            delay(20000L)
            AlertManager.start()
        }
    }
}
