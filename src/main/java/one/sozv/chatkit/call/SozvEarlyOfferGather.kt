package one.sozv.chatkit.call

import java.util.Locale

/**
 * Решает, когда кандидаты в offer собраны достаточно, чтобы его отправлять.
 *
 * Стратегия:
 * 1. [observe] получает текущий SDP и признак завершения сбора.
 * 2. complete == сбор кандидатов завершён.
 * 3. Иначе, как только есть хотя бы один внешний кандидат (srflx/relay/prflx),
 *    ждём окно [quietMs] без новых candidate-строк либо hard cap [maxMs].
 */
class SozvEarlyOfferGather(
    val startedAt: Long,
    private val quietMs: Long = QUIET_MS,
    private val maxMs: Long = MAX_MS,
) {
    enum class Reason(val wire: String) {
        COMPLETE("complete"),
        QUIET("quiet"),
        TIMEOUT("timeout"),
    }

    class Decision(
        val reason: Reason,
        val useOffer: Boolean,
        val candidates: Int,
        val external: Int,
        val elapsedMs: Long,
    ) {
        override fun toString(): String =
            "via=${reason.wire} gather=${elapsedMs}ms " +
                "candidates=$candidates external=$external"
    }

    var candidates: Int = 0
        private set
    var external: Int = 0
        private set

    private var lastNewAt: Long = startedAt

    @Synchronized
    fun observe(sdp: String?, complete: Boolean, now: Long): Decision? {
        val (online, externalNow) = counts(sdp)
        // The quiet window restarts only when the count exceeds the highest seen so far, so
        // resending the same SDP does not postpone the decision.
        if (online > candidates) lastNewAt = now
        // Counts only grow; a shorter SDP later never lowers them.
        candidates = maxOf(candidates, online)
        external = maxOf(external, externalNow)
        return when {
            // Completion wins even with no external candidate; then useOffer is false.
            complete -> Decision(Reason.COMPLETE, external > 0, candidates, external, now - startedAt)
            // Needs at least one external candidate. With defaults, a new candidate at 300 ms
            // gives QUIET at 550 ms.
            external > 0 && now - lastNewAt >= quietMs -> Decision(Reason.QUIET, true, candidates, external, now - startedAt)
            // Hard cap: with defaults, at 1500 ms from start regardless of new candidates.
            now - startedAt >= maxMs -> Decision(Reason.TIMEOUT, external > 0, candidates, external, now - startedAt)
            else -> null
        }
    }

    companion object {
        const val QUIET_MS: Long = 250
        const val MAX_MS: Long = 1500
        val EXTERNAL_TYPES: Set<String> = setOf("srflx", "relay", "prflx")

        /** @return (online, external) candidate counts from SDP. */
        fun counts(sdp: String?): Pair<Int, Int> {
            if (sdp.isNullOrEmpty()) return 0 to 0
            var online = 0
            var external = 0
            sdp.lineSequence().forEach { r ->
                val s = r.trim()
                // Counts both "a=candidate:" SDP lines and bare "candidate:" strings.
                if (s.startsWith("a=candidate:") || s.startsWith("candidate:")) {
                    online++
                    val t = typeOf(s)
                    if (t != null && t in EXTERNAL_TYPES) external++
                }
            }
            return online to external
        }

        /** Lower-cased typ value of one candidate line. */
        fun typeOf(line: String): String? {
            // Without "candidate", the whole line is split.
            val rest = line.substringAfter("candidate", line)
            val t = rest.split(Regex("\\s+"))
            val i = t.indexOf("typ")
            // Without "typ", getOrNull(0) would return the first token, so takeIf discards it.
            // "candidate:1 1 udp 9 h 5000 typ relay" gives "relay".
            return t.getOrNull(i + 1)?.lowercase(Locale.ROOT).takeIf { i >= 0 }
        }
    }
}
