package app.common

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.cancellation.CancellationException

/** Coroutine jobs that a screen watches through two states. */
object Jobs {
    /**
     * Launches [job] in [scope]: [running] is true while it runs; a failure's message goes to
     * [error] (cleared when the job starts). A cancellation is not a failure.
     */
    fun launchTracked(scope: CoroutineScope, running: MutableState<Any?>, error: MutableState<Any?>, job: suspend (CoroutineScope) -> Unit): Job =
        scope.launch {
            running.value = true
            error.value = null
            try {
                job(this)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                error.value = e.message ?: e.javaClass.simpleName
            } finally {
                running.value = false
            }
        }
}
