package app.home

import core.VibeLoader
import kotlinx.coroutines.CoroutineScope

class ClearSearchHistoryItem(
    val query: String,
    val selectedState: Y.Y_2<Set<String>>,
    val loadingState: Y.Y_2<Any?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Any exception from loading is caught; on failure the selection stays.
        val result = runCatching {
            VibeLoader.loadInBackground(query)
        }
        result.onSuccess { manifest ->
            val context = InstalledApps.appContext
            InstalledApps.setTileEnabled(manifest.id, false)
            // Removing an absent query leaves the set unchanged.
            selectedState.value = selectedState.value - query
        }
        // Runs after both success and failure.
        loadingState.value = null
    }
}
