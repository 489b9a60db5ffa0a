/*
 * Fetches name suggestions on the IO dispatcher for a request's title and the trimmed label, then
 * publishes the list and clears the loading flag.
 */
package app.studio

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the cards for a request; a failure leaves an empty list.
 */
class CardsLoader(
    private val request: MessageRequest,
    private val label: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>
) {
    suspend fun run() {
        // The String cast sits inside runCatching, so a label that is not a String becomes a
        // failure; a null title is sent as an empty string.
        val result = withContext(Dispatchers.IO) { runCatching { StoreApi.suggestNames(request.title.orEmpty(), (label.value as String).trim()) } }
        resultState.value = result.getOrDefault(emptyList())
        loadingState.value = false
    }
}
