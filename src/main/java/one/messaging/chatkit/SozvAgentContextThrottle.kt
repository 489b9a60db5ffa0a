package one.messaging.chatkit

/**
 * At most one agent-context delivery per `intervalMs` (after the first), the first after a change
 * sent promptly: a change schedules a delivery for the remainder of the interval, further changes
 * coalesce, and the timer reads the latest context at delivery time.
 */
class SozvAgentContextThrottle(
    private val intervalMs: Long,
    private val now: () -> Long,
    private val schedule: (delayMs: Long, block: () -> Unit) -> Unit,
    private val send: () -> Unit,
) {
    private var lastSentAt: Long? = null
    private var generation = 0
    var scheduled = false
        private set

    fun changed() {
        // While a timer is pending, further changes coalesce into it.
        if (scheduled) {
            return
        }
        val last = lastSentAt
        // For example, with the last send at 1 000, an interval of 10 000 and now at 4 000, the
        // delay is 7 000 ms.
        val delay = if (last == null) 0L else last + intervalMs - now()
        if (delay <= 0) {
            fire()
            return
        }
        scheduled = true
        val gen = ++generation
        schedule(delay) {
            if (scheduled && gen == generation) {
                scheduled = false
                fire()
            }
        }
    }

    // Records a send made outside the throttle so the next delivery is measured from it.
    fun markSent() {
        // A pending timer is not cancelled; it still fires at its original time.
        lastSentAt = now()
    }

    private fun fire() {
        // The timestamp moves even if the store later finds nothing to emit.
        lastSentAt = now()
        send()
    }

    companion object {
        /** Runs a pending delivery now instead of at its timer. */
        @JvmStatic
        fun flushPending(throttle: SozvAgentContextThrottle): Any {
            if (throttle.scheduled) {
                throttle.scheduled = false
                throttle.fire()
            }
            return Unit
        }
    }
}
