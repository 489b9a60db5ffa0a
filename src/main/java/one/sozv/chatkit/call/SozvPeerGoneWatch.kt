package one.sozv.chatkit.call

/** Tracks peers that left the room and their inbound counters to decide
  * when a peer is gone. Clock-injected: every call carries its own time. */
class SozvPeerGoneWatch(private val quietMs: Long = 8_000L) {

    /**
     * Insertion order is kept, so gone() reports peers in the order they first left.
     */
    private val leftAt: MutableMap<String, Long> = LinkedHashMap()
    private val packets: MutableMap<String, Long> = LinkedHashMap()
    private val growthAt: MutableMap<String, Long> = LinkedHashMap()

    val watching: Boolean get() = leftAt.isNotEmpty()

    /** A peer that left and whose inbound counter has been flat for
      * `quietMs`. The quiet window counts from the later of the peer's
      * departure and its counter's last growth. */
    fun gone(nowMs: Long): String? {
        for ((key, leftTime) in leftAt) {
            val growth = growthAt[key]
            // A growth before leaving never shortens the window. Example: left at 1000, growth at
            // 5000, quietMs 8000: gone from 13000.
            val stillTime = maxOf(leftTime, growth ?: leftTime)
            if (nowMs - stillTime >= quietMs) return key
        }
        return null
    }

    /** The peer is back in the room and no longer watched. */
    fun back(peerId: String) {
        leftAt.remove(peerId)
    }

    /** One inbound counter sample. The first observation is a baseline
      * (no growth). */
    fun inbound(peerId: String, packetCount: Long, growthTimeMs: Long) {
        val previous = packets[peerId]
        packets[peerId] = packetCount
        // The first sample only records a baseline. Any change, up or down, counts as growth.
        if (previous != null && packetCount != previous) growthAt[peerId] = growthTimeMs
    }

    fun left(peerId: String, leftTimeMs: Long) {
        // Repeat calls keep the first departure time, so they never push the window out.
        if (!leftAt.containsKey(peerId)) leftAt[peerId] = leftTimeMs
    }
}
