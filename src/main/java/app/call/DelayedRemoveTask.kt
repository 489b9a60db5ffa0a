/*
 * Waits 1.2 seconds, drops the given question from the alerts, then fetches again.
 */
package app.call

import kotlinx.coroutines.delay

class DelayedRemoveTask(private val item: ErrandQuestion) {
    suspend fun run() {
        delay(1200L)
        AlertManager.removeItem(item)
        AlertManager.start()
    }
}
