package one.sozv.chatkit.call

/**
 * Keeps at most one prewarmed call [Entry] (signaling joined and media prepared before the call
 * starts) for one room and participant. An entry expires after [ttlMs], is dropped when the app
 * goes to the background, and is handed over once by [take].
 */
class SozvCallWarmup<E : SozvCallWarmup.Entry>(
    private val clock: () -> Long,
    private val postDelayed: (Long, Runnable) -> Unit,
    private val cancel: (Runnable) -> Unit,
    private val isForeground: () -> Boolean,
    private val ttlMs: Long = DEFAULT_TTL_MS,
) {
    interface Entry {
        val roomToken: String
        val participantToken: String
        fun dispose(reason: String)
    }

    enum class Result { WARMED, KEPT, REPLACED, BACKGROUND }

    private var entry: E? = null
    private var warmedAt: Long = 0L
    private val expiry = CallTaskRunnable(5, this)

    /** Warms [factory] for the room unless the same room is already warm; the app must be in front. */
    @Synchronized
    fun warm(roomToken: String, participantToken: String, factory: () -> E): Result {
        if (!isForeground()) return Result.BACKGROUND
        val current = entry
        if (current != null && current.roomToken == roomToken && current.participantToken == participantToken) {
            return Result.KEPT
        }
        val replaced = current != null
        drop("replaced")
        entry = factory()
        warmedAt = clock()
        postDelayed(ttlMs, expiry)
        return if (replaced) Result.REPLACED else Result.WARMED
    }

    /** Hands the warm entry over when it is for this room and participant; it is no longer kept. */
    @Synchronized
    fun take(roomToken: String, participantToken: String): E? {
        val current = entry ?: return null
        if (current.roomToken != roomToken || current.participantToken != participantToken) return null
        entry = null
        cancel(expiry)
        return current
    }

    @Synchronized
    fun ageMs(): Long? = entry?.let { clock() - warmedAt }

    @Synchronized
    fun clear(reason: String) = drop(reason)

    @Synchronized
    fun onBackground() = drop("background")

    private fun drop(reason: String) {
        val current = entry ?: return
        entry = null
        cancel(expiry)
        runCatching { current.dispose(reason) }
    }

    companion object {
        const val DEFAULT_TTL_MS = 60_000L

        /** The expiry timer: drops the entry once it outlived the time to live. */
        @JvmStatic
        fun expiryCallback(warmup: SozvCallWarmup<*>) {
            synchronized(warmup) { warmup.drop("expired") }
        }
    }
}
