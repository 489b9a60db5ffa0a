package one.messaging.chatkit

import org.json.JSONArray
import org.json.JSONObject
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlin.math.absoluteValue
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Holds the current agent context snapshot and delivers it to the most recently registered
 * matching [Sender] when it changes significantly, at most once per throttle interval.
 */
class SozvAgentContextStore(
    // Throttle interval, in milliseconds (10 seconds).
    intervalMs: Long = INTERVAL_MS,
    // Monotonic clock, in milliseconds.
    now: () -> Long = { SystemClock.elapsedRealtime() },
    // Schedules [block] to run after [delayMs] milliseconds.
    private val post: (delayMs: Long, block: () -> Unit) -> Unit = { delayMs, block ->
        Handler(Looper.getMainLooper()).postDelayed({ block() }, delayMs)
    },
) {
    // A registered consumer that delivers context frames.
    class Sender(val agentId: String, internal val emit: (JSONObject) -> Unit)

    private val lock = Any()
    private val senders = arrayListOf<Sender>()
    private var context: JSONObject? = null
    private var agentId: String? = null
    private var lastSent: JSONObject? = null
    private var pendingFlush = false
    private val throttle = SozvAgentContextThrottle(
        intervalMs = intervalMs,
        now = now,
        schedule = { delayMs, block ->
            // Re-arm only under the lock; deliver outside it (see [flushIfPending]).
            post(delayMs) {
                synchronized(lock) { block() }
                flushIfPending()
            }
        },
        send = {
            pendingFlush = true
        },
    )

    fun set(newContext: JSONObject?, newAgentId: String?) {
        synchronized(lock) {
            // An input whose `a` is empty is stored as `null`, the same as passing `null`;
            // otherwise the store keeps a new `JSONObject` built from the input's string form, not the
            // caller's object.
            context = newContext?.takeIf { it.length() > 0 }?.let { JSONObject(it.toString()) }
            // A blank id becomes `null`, and a `null` id matches any requested agent in
            // [contextForLocked].
            agentId = newAgentId?.trim()?.takeIf { it.isNotEmpty() }
            // With no context or no matching sender, nothing is scheduled. A later [register] does
            // not deliver by itself; the next `set` does.
            if (context == null || activeSender() == null) {
                return@synchronized
            }
            // An insignificant change neither schedules nor triggers a delivery.
            if (isSignificant(lastSent, context!!)) {
                throttle.changed()
            }
        }
        // Called outside the lock because the throttle may already have fired synchronously inside
        // [set] and raised `pendingFlush`.
        flushIfPending()
    }

    fun register(agentId: String, emit: (JSONObject) -> Unit): Sender {
        val sender = Sender(agentId, emit)
        synchronized(lock) {
            senders.add(sender)
        }
        return sender
    }

    // `Sender` does not override `equals`, so this removes only this exact instance.
    fun unregister(sender: Sender?) {
        if (sender == null) {
            return
        }
        synchronized(lock) {
            senders.remove(sender)
        }
    }

    /**
     * Returns a defensive copy of the context for [agentId] or `null` when no context has been
     * set or when the snapshot is bound to a different agent.
     */
    fun contextFor(agentId: String?): JSONObject? = synchronized(lock) {
        contextForLocked(agentId)
    }

    // Records the immediate send so the next periodic one lands a full interval later.
    fun markSent() = synchronized(lock) {
        // This records the current context as sent, even when it is `null`.
        lastSent = context
        throttle.markSent()
    }

    /**
     * Like [contextFor], but records the send so the throttle measures the next delivery from it.
     */
    fun takeForSend(agentId: String?): JSONObject? = synchronized(lock) {
        // `lastSent` and the throttle are updated only when a context is actually returned.
        contextForLocked(agentId)?.also {
            lastSent = context
            throttle.markSent()
        }
    }

    private fun contextForLocked(requestedAgentId: String?): JSONObject? {
        val currentContext = context ?: return null
        val currentAgentId = agentId
        // A mismatch needs both ids to be non-null; a `null` on either side matches.
        if (currentAgentId != null && requestedAgentId != null && currentAgentId != requestedAgentId) {
            return null
        }
        // Each call returns a new `JSONObject`, so callers never share the stored instance.
        return JSONObject(currentContext.toString())
    }

    // The most recently registered consumer for the current context; call under the lock.
    private fun activeSender(): Sender? = senders.asReversed().firstOrNull { contextForLocked(it.agentId) != null }

    private fun flushIfPending() {
        // Emission runs outside the lock so a sender's callback never runs under it;
        // `pendingFlush` makes a re-entrant flush a no-op.
        val emission = synchronized(lock) {
            if (!pendingFlush) {
                return@synchronized null
            }
            // Cleared before the sender lookup, so a flush with no matching sender drops the
            // pending delivery rather than keeping it.
            pendingFlush = false
            val sender = activeSender() ?: return@synchronized null
            // Significance is checked again because [takeForSend] or [markSent] may have moved
            // `lastSent` since the throttle fired.
            contextForLocked(sender.agentId)
                ?.takeIf { isSignificant(lastSent, it) }
                ?.also { lastSent = context }
                ?.let { sender to it }
        } ?: return
        // Exceptions from the callback are swallowed. `lastSent` has already advanced, so a failed
        // emit is not retried.
        runCatching { emission.first.emit(emission.second) }
    }

    companion object {
        const val EVENT = "agent_context"
        const val INTERVAL_MS = 10_000L

        // Minimum driver movement, in meters, that counts as a significant change.
        internal const val MIN_DISTANCE_M = 50.0

        val shared: SozvAgentContextStore by lazy { SozvAgentContextStore() }

        @JvmStatic
        fun runLocked(store: SozvAgentContextStore, block: () -> Any?): Any? = synchronized(store.lock) { block() }

        /** The registered senders, newest last. */
        @JvmStatic
        fun createDefaultEntries(): Any = arrayListOf<Sender>()

        /** Last delivered context per agent id. */
        @JvmStatic
        fun createDefaultIndex(): Any = LinkedHashMap<String, JSONObject>()

        @JvmStatic
        fun runOnWorker(block: () -> Any?) {
            block()
        }

        @JvmStatic
        fun throttleDelayed(store: SozvAgentContextStore, delayMs: Long, block: () -> Any?): Any {
            store.post(delayMs) { block() }
            return Unit
        }

        @JvmStatic
        fun postDelayedOnMain(delayMs: Long, block: () -> Any?): Any =
            Handler(Looper.getMainLooper()).postDelayed({ block() }, delayMs)

        @JvmStatic
        fun refreshContext(store: SozvAgentContextStore): Any {
            store.flushIfPending()
            return Unit
        }

        /** Key-order-insensitive text of a JSON value, as the significance check compares it. */
        @JvmStatic
        fun stringOf(value: Any?): String = canonical(value)

        private fun canonical(value: Any?): String = buildString {
            canonical(value, this)
        }

        // Key-order-insensitive: compares structure, not the bytes the JSON writer happens to emit.
        private fun canonical(value: Any?, builder: StringBuilder) {
            when {
                value is JSONObject -> {
                    builder.append('{')
                    // Sorted keys make `{b,a}` and `{a,b}` produce the same string.
                    value.keys().asSequence().map { it.toString() }.sorted().forEach { key ->
                        builder.append(JSONObject.quote(key)).append(':')
                        canonical(value.opt(key), builder)
                        builder.append(',')
                    }
                    builder.append('}')
                }

                value is JSONArray -> {
                    builder.append('[')
                    for (index in 0 until value.length()) {
                        canonical(value.opt(index), builder)
                        builder.append(',')
                    }
                    builder.append(']')
                }

                // Numbers are compared as doubles, so `1` and `1.0` count as equal.
                value is Number -> builder.append(value.toDouble())

                value is String -> builder.append(JSONObject.quote(value))

                value == null || value == JSONObject.NULL -> builder.append("null")

                else -> builder.append(value.toString())
            }
        }

        // With coordinates on both sides, only driver movement beyond [MIN_DISTANCE_M] and changes
        // of `on_shift` or `battery_pct` count; otherwise the whole context is compared.
        fun isSignificant(previous: JSONObject?, next: JSONObject): Boolean {
            // Nothing has been sent yet, so any context is significant.
            if (previous == null) {
                return true
            }
            val previousDriver = previous.optJSONObject("driver")
            val nextDriver = next.optJSONObject("driver")
            val previousPoint = coordinate(previousDriver)
            val nextPoint = coordinate(nextDriver)
            // A missing or out-of-range point on either side falls back to comparing the whole
            // context.
            if (previousPoint == null || nextPoint == null) {
                return canonical(previous) != canonical(next)
            }
            // Strictly greater: a move of exactly 50 m is not significant.
            if (distanceMeters(previousPoint.first, previousPoint.second, nextPoint.first, nextPoint.second) > MIN_DISTANCE_M) {
                return true
            }
            // Within 50 m, changes to other driver fields or anything outside `driver` are
            // ignored.
            return listOf("on_shift", "battery_pct").any { key ->
                canonical(previousDriver?.opt(key)) != canonical(nextDriver?.opt(key))
            }
        }

        private fun coordinate(driver: JSONObject?): Pair<Double, Double>? {
            val lat = number(driver?.opt("latitude")) ?: return null
            val lng = number(driver?.opt("longitude")) ?: return null
            // Out-of-range coordinates count as missing.
            return if (lat.absoluteValue > 90 || lng.absoluteValue > 180) null else lat to lng
        }

        // Reads a number (non-finite ones are dropped) or a numeric string that may use ',' as the
        // decimal separator; anything else is `null`.
        private fun number(value: Any?): Double? {
            // For example, " 1,5 " reads as 1.5.
            val d = when (value) {
                is Number -> value.toDouble()
                is String -> return value.trim().replace(',', '.').toDoubleOrNull()
                else -> return null
            }
            return d.takeIf(Double::isFinite)
        }

        // Haversine distance between two WGS84 points, in meters.
        fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
            // 6 371 000 m is the mean Earth radius. `min(1.0, …)` keeps rounding from pushing
            // `asin` past its domain. For example, 0.001° of latitude is about 111 m.
            return 2 * 6_371_000.0 * asin(min(1.0, sqrt(a)))
        }

        // Wraps a context with the room and participant tokens for sending.
        fun payload(
            roomToken: String?,
            participantToken: String?,
            context: JSONObject,
        ): JSONObject = JSONObject().apply {
            put("roomToken", roomToken)
            put("participantToken", participantToken)
            put("context", context)
        }
    }
}
