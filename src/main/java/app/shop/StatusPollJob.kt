package app.shop

import app.invite.CallActionTask
import kotlinx.coroutines.delay

/**
 * Polls the shared sync state for one order; it only stops when the calling coroutine is
 * cancelled.
 */
class StatusPollJob(private val order: ShopOrder) {
    // Every 5 seconds, while the current order is in progress, schedules a task for this order.
    suspend fun run() {
        // The first check happens five seconds after start, not immediately.
        delay(5000)
        while (true) {
            val current = ShopApi.lastOrderState.value
            // A null sync state counts as not in progress, so nothing is scheduled.
            if (current?.isInProgress == true) {
                ShopApi.executor.execute(
                    CallActionTask(order.id, 24),
                )
            }
            delay(5000)
        }
    }
}
