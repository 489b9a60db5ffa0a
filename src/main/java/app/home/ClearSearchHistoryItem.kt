/*
 * Loads the entry named by query in the background. If that succeeds, it turns off that entry's
 * home tile and drops query from the selected set. The loading state is reset to null whether the
 * load succeeded or failed.
 */
package app.home

import app.ui.StoreScreens as VibeLoader
import androidx.compose.runtime.MutableState
import app.ui3.InstalledApps
import kotlinx.coroutines.CoroutineScope

class ClearSearchHistoryItem(
    val query: String,
    val selectedState: MutableState<Set<String>>,
    val loadingState: MutableState<Any?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            VibeLoader.loadInBackground(query)
        }
        result.onSuccess { manifest ->
            val context = InstalledApps.app
            HomePrefs.setTileEnabled(manifest.id, false)
            selectedState.value = selectedState.value - query
        }
        loadingState.value = null
    }
}
