/*
 * Waits 900 ms and then sets the visibility state to false, unless the coroutine is cancelled
 * first.
 */
package app.invite

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ResetAfterDelay(private val visibleState: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(900L)
        visibleState.value = false
    }
}
