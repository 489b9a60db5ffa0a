/*
 * A suspend function object that fetches snippets from /api/near-places through PlacesFetcher and
 * writes them to placesState; it returns at once while enabledState is false.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import one.messaging.chatkit.SozvSnippet

class NearPlacesLoader(
    val context: Context,
    val enabledState: MutableState<Boolean>,
    val placesState: MutableState<List<SozvSnippet>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!enabledState.value) return
        val response = PlacesFetcher.fetchSnippets(context, "/api/near-places", "", 5, 6000L)
        // A null response empties the list.
        placesState.value = response?.snippets ?: emptyList()
    }
}
