/*
 * Sets the listing's visibility on the IO dispatcher and stores the returned listing, then reloads
 * the dashboard. On failure it records the error text instead.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchStudioJob(
    vibeId: String, studioName: String,
    studioState: MutableState<Listing?>, errorState: MutableState<String?>, loadingState: MutableState<Boolean>
) {
    try {
        withContext(Dispatchers.IO) { runCatching { StoreApi.setVisibility(vibeId, studioName) } }
            .onSuccess {
                studioState.value = it
                withContext(Dispatchers.IO) { StoreApi.loadDashboard() }
            }.onFailure { errorState.value = it.errorMessage() }
    } finally {
        // Because this is in finally, loading ends even if the dashboard reload throws or the
        // coroutine is cancelled.
        loadingState.value = false
    }
}
