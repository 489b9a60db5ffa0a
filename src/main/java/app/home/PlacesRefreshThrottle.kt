/*
 * Holds one shared, observable list of places, which refresh refills only when the last attempt is
 * old enough.
 */
package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PlacesRefreshThrottle {

    private var lastFetchTime = 0L
    val cachedPlaces: MutableState<List<Any>> = mutableStateOf(emptyList())

    // Fetches at most once every ten minutes.
    suspend fun refresh() {
        if (System.currentTimeMillis() - lastFetchTime < 600_000) {
            return
        }
        // The time is stamped before loading, so a null result still blocks another attempt for
        // the full window.
        lastFetchTime = System.currentTimeMillis()
        val places = withContext(Dispatchers.IO) { loadPlaces() } ?: return
        cachedPlaces.value = places
    }
}
