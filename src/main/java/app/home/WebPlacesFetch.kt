/*
 * Runs one web-places search and writes the outcome into the caller's Compose states. Empty text
 * resets every state without a request. Otherwise the first answer replaces the list, and while
 * the server reports pending, up to two more answers are merged in after its suggested wait.
 * Loading stays raised for the whole search and is cleared in finally, even on failure or
 * cancellation.
 */
package app.home

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import one.messaging.chatkit.SozvSnippet
import java.util.concurrent.CancellationException

suspend fun fetchWebPlaces(
    text: String,
    fallbackText: String,
    context: Context,
    placesState: MutableState<List<SozvSnippet>>,
    selectedPlaceState: MutableState<Claim?>,
    contextText: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    trimmedQuery: MutableState<String>,
) {
    if (text.isEmpty()) {
        placesState.value = emptyList()
        selectedPlaceState.value = null
        contextText.value = fallbackText
        loading.value = false
        error.value = false
        return
    }
    // The request uses the trimmed query state, not text, which only gates the call and becomes
    // the context text.
    val query = trimmedQuery.value.trim()
    loading.value = true
    try {
        var result = PlacesFetcher.fetchSnippets(context, "/api/web-places", query, 6, 22_000)
        placesState.value = result?.snippets ?: emptyList()
        // A claim is only kept when the first answer brought snippets.
        selectedPlaceState.value = if (result?.snippets.isNullOrEmpty()) null else result?.claim
        error.value = result?.limited == true
        contextText.value = text
        var retry = 0
        // Two retries at most follow the first request, so there are at most three fetches.
        while (result?.pending == true && retry < 2) {
            retry += 1
            Log.i("WebPlaces", "pending, retry $retry in ${result.retryAfterMs} ms: $query")
            try {
                delay(result.retryAfterMs)
            } catch (error: CancellationException) {
                Log.i("WebPlaces", "retry cancelled: $query")
                throw error
            }
            // A null retry answer ends the loop and keeps what is already shown.
            result = PlacesFetcher.fetchSnippets(context, "/api/web-places", query, 6, 22_000) ?: break
            placesState.value = SnippetMerger.mergeSnippets(placesState.value, result.snippets)
            if (placesState.value.isNotEmpty()) {
                selectedPlaceState.value = result.claim ?: selectedPlaceState.value
            }
            error.value = result.limited
        }
    } finally {
        loading.value = false
    }
}
