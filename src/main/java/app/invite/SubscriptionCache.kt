/*
 * Keeps the first subscription string it is given and hands it to a single-thread background
 * executor. Later calls return early once pendingSub is set.
 */
package app.invite

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dispatch.TaggedRunnable
import java.util.concurrent.Executors

// SubscriptionCache — запоминает первый переданный sub и один раз обрабатывает его в фоновом потоке.
object SubscriptionCache {
    @Volatile var cachedOptions: String? = null; @Volatile var cachedContact: String? = null
    @Volatile var pendingSub: String? = null
    val mainHandler = Handler(Looper.getMainLooper())
    val executor = Executors.newSingleThreadExecutor()
    fun setSubscription(context: Context, sub: String) {
        if (pendingSub != null) return
        pendingSub = sub
        // The application context is passed so the queued task does not hold on to the caller's
        // Activity.
        executor.execute(TaggedRunnable(9, sub, context.applicationContext))
    }
}
