package one.messaging.chatkit

import android.os.Handler
import android.os.Looper

private object MainLooperClock : SozvChatSendClock {
    /**
     * Created on first use. Blocks always run on the main thread, whichever thread posts them.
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
}
