/*
 * Puts five different callbacks behind one three-argument function type, so each can be passed
 * where a single callback type is expected. The kind fixed at construction decides how the
 * arguments are cast and which stored target gets them: forwarding coordinates with a hit, storing
 * a FixMark, reporting an error, unlocking a mutex or releasing a semaphore.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import app.invite.ActionCallback
import app.ui3.FixMark
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

// kind selects which captured target handles the three arguments
class CompositeCallbackAdapter(val kind: Int, val target: Any?) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * This constructor always selects kind 3 with the mutex as the target.
     */
    constructor(semaphore: Mutex, cancellation: CancellableContinuation<Unit>) : this(3, semaphore)
    /**
     * Casts are unchecked, so an argument or target of the wrong type throws ClassCastException
     * before anything is called.
     */
    override fun invoke(o1: Any?, o2: Any?, o3: Any?): Any? {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val apiRequester = this.target as (Double, Double, String, String) -> Any?
                val d = o1 as Double
                val d1 = o2 as Double
                val hit = o3 as MarkHit
                // For example, (1.5, 2.0, hit) calls apiRequester(1.5, 2.0, hit.target,
                // hit.quote).
                apiRequester.invoke(
                    d,
                    d1,
                    hit.target,
                    hit.quote
                )
            }
            1 -> {
                val it = this.target as MutableState<FixMark>
                val d2 = o1 as Double
                val d3 = o2 as Double
                val hit2 = o3 as MarkHit
                // A new FixMark is assigned rather than changed in place, so readers of the state
                // see the update.
                it.value = FixMark(d2, d3, hit2.target, hit2.quote)
            }
            2 -> {
                val callback = this.target as ActionCallback
                val throwable = o1 as Throwable
                val context = o3 as CoroutineContext
                // Only the throwable reaches the callback.
                callback.invoke(throwable)
            }
            3 -> {
                val semaphore = this.target as Mutex
                val throwable2 = o1 as Throwable
                val unit = o2 as Unit
                val context2 = o3 as CoroutineContext
                // The mutex is unlocked whoever holds it.
                semaphore.unlock(null)
            }
            else -> {
                // Any kind other than 0 to 3, negatives included, lands here, so the target must
                // then be a Semaphore.
                val waiter = this.target as Semaphore
                val throwable3 = o1 as Throwable
                val unit2 = o2 as Unit
                val context3 = o3 as CoroutineContext
                waiter.release()
            }
        }
        // Every kind returns Unit, so the result never shows which branch ran.
        return Unit
    }
}
