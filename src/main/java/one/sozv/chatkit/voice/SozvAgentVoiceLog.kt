package one.sozv.chatkit.voice

import android.os.SystemClock
import android.util.Log

/**
 * Best-effort logcat marks of the time elapsed since the tap.
 */
internal class SozvAgentVoiceLog(private val tapAtMs: Long) {
    /**
     * Holds every name markOnce has printed; it grows by one entry per distinct name.
     */
    private val once = HashSet<String>()

    fun mark(name: String, detail: String? = null) {
        // Elapsed time uses elapsedRealtime, so tapAtMs must come from the same clock.
        val ms = SystemClock.elapsedRealtime() - tapAtMs
        runCatching { Log.i(TAG, "mark $name +${ms}ms${detail?.let { " $it" } ?: ""}") }
    }

    /** As [mark], printing only the first occurrence of [name]. */
    fun markOnce(name: String, detail: String? = null) {
        if (once.add(name)) mark(name, detail)
    }

    companion object {
        const val TAG = "SozvAgentVoice"
    }
}
