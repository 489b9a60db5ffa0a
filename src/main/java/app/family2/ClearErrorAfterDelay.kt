/*
 * Clears a non-null error message after ten seconds; a null error returns at once.
 */
package app.family2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun clearErrorAfterDelay(errorState: MutableState<String?>) {
    if (errorState.value != null) {
        delay(10000L)
        errorState.value = null
    }
}
