/*
 * Implements SozvChatSendClock by running blocks on the main thread through one shared Handler.
 * Delayed work returns a cancel function bound to its own Runnable.
 */
package one.messaging.chatkit

import android.os.Handler
import android.os.Looper

object MainLooperClock : SozvChatSendClock {
    /**
     * This handler is created on first use and reused by post, schedule and cancelAction.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun post(block: () -> Unit) {
        handler.post { block() }
    }

    override fun schedule(delayMillis: Long, block: () -> Unit): () -> Unit {
        val runnable = Runnable { block() }
        handler.postDelayed(runnable, delayMillis)
        // The returned function cancels the scheduled block.
        return { handler.removeCallbacks(runnable) }
    }

    /**
     * Each call builds a new Handler, separate from the shared one, so cancelAction cannot remove
     * work posted to it.
     */
    @JvmStatic
    fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun runAction(block: () -> Any?) {
        // Runs at once on the calling thread, not through the handler, and the block's result is
        // dropped.
        block()
    }

    @JvmStatic
    fun runDelayedAction(block: () -> Any?) {
        block()
    }

    /** Cancels a [ClockTaskRunnable] posted on the main handler. */
    @JvmStatic
    fun cancelAction(task: ClockTaskRunnable): Any {
        // This removes the task only if it was posted to the shared handler.
        handler.removeCallbacks(task)
        return Unit
    }
}
