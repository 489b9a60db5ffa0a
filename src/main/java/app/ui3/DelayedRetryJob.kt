/*
 * Waits 2.5 seconds and then calls onRetry, but only if statusText is non-null when run starts;
 * otherwise it returns at once.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedRetryJob(
    val onRetry: () -> Unit,
    val statusText: MutableState<String?>
) {
    suspend fun run() {
        if (statusText.value != null) {
            delay(2500)
            onRetry()
        }
    }
}
