package one.sozv.chatkit.call

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sqrt

/**
 * Process-wide talk levels of the running calls: the runtime publishes a sample every poll,
 * listeners (call screen, minimized call, voice screen) hear it on the main thread, and a short
 * history per call feeds the level strips.
 */
object NativeCallTalkLevels {
    private const val HISTORY_SIZE = 40

    private val main = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<(NativeCallTalkLevel) -> Unit>()
    private val histories = LinkedHashMap<String, ArrayDeque<NativeCallTalkLevel>>()

    /** The last published sample of any call, or null once that call was cleared. */
    @Volatile
    var latest: NativeCallTalkLevel? = null
        private set

    /**
     * Maps a raw audio level (0..1 amplitude) to the meter scale: the square root lifts quiet
     * speech so it shows, and anything above full scale is capped.
     */
    @JvmStatic
    fun visualLevel(raw: Double): Double = if (raw.isNaN() || raw <= 0.0) 0.0 else sqrt(raw.coerceAtMost(1.0))

    fun publish(level: NativeCallTalkLevel) {
        synchronized(histories) {
            val history = histories.getOrPut(level.callId) { ArrayDeque() }
            history.addLast(level)
            while (history.size > HISTORY_SIZE) history.removeFirst()
        }
        latest = level
        main.post(TalkLevelRunnable(level, 0))
    }

    /** Drops the call's history; listeners get one silent sample for it. */
    fun clear(callId: String) {
        synchronized(histories) { histories.remove(callId) }
        if (latest?.callId == callId) latest = null
        main.post(TalkLevelRunnable(NativeCallTalkLevel(callId, 0.0, 0.0), 1))
    }

    fun history(callId: String): List<NativeCallTalkLevel> =
        synchronized(histories) { histories[callId]?.toList().orEmpty() }

    fun addListener(listener: (NativeCallTalkLevel) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (NativeCallTalkLevel) -> Unit) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun notifyPublished(level: NativeCallTalkLevel) {
        listeners.forEach { it(level) }
    }

    @JvmStatic
    fun notifyCleared(level: NativeCallTalkLevel) {
        listeners.forEach { it(level) }
    }
}
