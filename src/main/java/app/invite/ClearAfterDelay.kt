/*
 * Clears a shown message three seconds later; null skips the wait.
 */
package app.invite

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun clearAfterDelay(value: MutableState<String?>) {
    if (value.value != null) {
        delay(3000)
        value.value = null
    }
}
