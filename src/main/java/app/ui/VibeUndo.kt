package app.ui

import androidx.compose.runtime.MutableState
import app.family.ui.ApiClient
import app.home.RestoreSupport
import app.home.VibeDeleteRequest
import app.ui3.InstalledApps
import app.ui3.VibeSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The undo of a vibe deletion that VibeUndoBar offers: [pending] is the deleted vibe the bar
 * shows (RestoreSupport's state, set when a deletion went through), [restore] brings it back.
 */
object VibeUndo {
    val pending: MutableState<Any?> get() = RestoreSupport.busyState

    /**
     * Asks the server to restore the deleted vibe, shows it again and syncs the user's vibes back
     * onto the phone. Null when it is back (the bar goes away), else the line the bar shows.
     */
    suspend fun restore(pending: Any): String? {
        val request = pending as VibeDeleteRequest
        val result = withContext(Dispatchers.IO) {
            runCatching { ApiClient.request("POST", "mine/" + ApiClient.encodeComponentSafe(request.id) + "/restore") }
        }
        return result.fold(
            onSuccess = {
                InstalledApps.setHidden(request.id, false)
                VibeSync.startSync()
                if (RestoreSupport.busyState.value == pending) RestoreSupport.busyState.value = null
                null
            },
            onFailure = { RestoreSupport.errorMessage(it) },
        )
    }
}
