package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch.TaggedRunnable
import app.family.ui.ApiClient
import app.home.ItemKind
import app.home.RestoreSupport
import app.studio.installVibe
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

    /** Failures of [delete], for the screen that asked (null while none). */
    val deleteError: MutableState<String?> = androidx.compose.runtime.mutableStateOf(null)

    /** Deletes the installed vibe [manifest]: a store vibe when the store installed it, else the user's own. */
    fun delete(manifest: app.ui3.VibeManifest) =
        delete(VibeDeleteRequest(manifest.id, manifest.name, if (app.studio.StoreApi.getInstalled().contains(manifest.id)) ItemKind.STORE else ItemKind.OWN))

    /**
     * Deletes the vibe [request] names on the server (TaggedRunnable 17, on RestoreSupport's
     * executor); once it went through, it leaves the phone and the undo bar offers it back.
     */
    fun delete(request: VibeDeleteRequest) {
        deleteError.value = null
        RestoreSupport.executor.execute(TaggedRunnable(17, request, { result: Result<Any?> ->
            deleteError.value = result.exceptionOrNull()?.let { it.message ?: it.toString() }
        }))
    }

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
                // A store vibe comes back from the store; the user's own vibes come back with the sync.
                if (request.kind == ItemKind.STORE) runCatching { installVibe(request.id) }.onFailure { return RestoreSupport.errorMessage(it) } else VibeSync.startSync()
                if (RestoreSupport.busyState.value == pending) RestoreSupport.busyState.value = null
                null
            },
            onFailure = { RestoreSupport.errorMessage(it) },
        )
    }
}
