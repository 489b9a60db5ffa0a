package app.family.drafts

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs screen work one at a time off the main thread; the answer comes back on the main thread. */
object Tasks {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs [work] and hands its kotlin.Result to [done] on the main thread. */
    fun run(work: () -> Any?, done: (Any?) -> Any?) {
        executor.execute {
            val result = runCatching { work() }
            mainHandler.post { done(result) }
        }
    }
}
