package app.call

import androidx.compose.runtime.MutableState
import app.home.ItemKind
import app.home.RestoreSupport
import app.home.VibeDeleteRequest
import app.studio.StoreApi
import app.ui3.InstalledApps
import app.ui3.VibeSync

/**
 * The main-thread answer to an undo of a vibe deletion (ActionDispatcher 24, RunnableTask 8 posts
 * it with the Result of POST mine/{id}/restore). [kind] 13: [busy] drops; a restored vibe shows
 * again (a store vibe goes back into the installed set), the vibes sync and the undo bar leaves;
 * a failure puts RestoreSupport's message into [message].
 */
class StateCallback(
    private val busy: MutableState<Boolean>,
    private val entry: VibeDeleteRequest,
    private val message: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        when (kind) {
            else -> {
                val outcome = result as Result<*>
                busy.value = false
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    message.value = RestoreSupport.errorMessage(error)
                } else {
                    if (entry.kind == ItemKind.STORE) {
                        // Before the store is set up there is no installed set to put it back into.
                        runCatching { StoreApi.prefs().edit().putStringSet("installed", StoreApi.getInstalled() + entry.id).apply() }
                    }
                    InstalledApps.setHidden(entry.id, false)
                    VibeSync.startSync()
                    if (RestoreSupport.busyState.value == entry) RestoreSupport.busyState.value = null
                }
            }
        }
        return Unit
    }
}
