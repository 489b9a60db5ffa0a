package app.family.ui

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.invite.DalnetorSession
import java.util.concurrent.Executors

/** The account's builder drafts as the home search lists them. */
object DraftsStore {
    @JvmField val drafts = mutableStateOf<List<DraftSummary>>(emptyList())
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Fetches the drafts (GET drafts) in the background and keeps them in [drafts]; signed out or
     * on a failure the list stays as it was.
     */
    @JvmStatic
    fun saveDrafts() {
        if (!DalnetorSession.isLoggedIn()) return
        executor.execute {
            val list = runCatching { ApiClient.fetchDrafts().drafts }.getOrNull() ?: return@execute
            @Suppress("UNCHECKED_CAST")
            mainHandler.post { drafts.value = list as List<DraftSummary> }
        }
    }
}
