package app.ui3

import androidx.compose.runtime.MutableState
import app.family.ui.Actions
import app.family.ui.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the status on the IO dispatcher unless skipLoad is set
internal suspend fun statusFetchCoroutine(
    skipLoad: Boolean,
    vibe: VibeManifest,
    statusState: MutableState<Actions?>,
) {
    if (skipLoad) return
    // The load runs on the IO dispatcher, and the state is written back only after it returns.
    val actions = withContext(Dispatchers.IO) { runCatching { ApiClient.fetchAction(vibe.id) }.getOrNull() }
    val n = ShareSheet.spacing
    statusState.value = actions
}
