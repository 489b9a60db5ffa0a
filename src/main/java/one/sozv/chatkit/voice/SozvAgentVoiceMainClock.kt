/*
 * Supplies the preroll clock with elapsedRealtime time, which keeps counting through sleep and
 * ignores wall-clock changes, and runs delayed tasks on the main thread.
 */
package one.sozv.chatkit.voice

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/** Monotonic clock with delayed tasks posted to the main looper. */
internal class SozvAgentVoiceMainClock :
    SozvAgentVoicePreroll.Clock {
    private val main = Handler(Looper.getMainLooper())

    override fun now(): Long = SystemClock.elapsedRealtime()

    override fun postDelayed(task: Runnable, delayMs: Long) {
        main.postDelayed(task, delayMs)
    }

    override fun cancel(task: Runnable) {
        // Removes every pending post of this same Runnable instance.
        main.removeCallbacks(task)
    }
}
