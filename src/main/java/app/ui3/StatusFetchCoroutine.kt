package app.ui3

import Y.Y_2
import app.family.ui.Actions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the status on the IO dispatcher unless skipLoad is set
internal suspend fun statusFetchCoroutine(
    skipLoad: Boolean,
    vibe: VibeManifest,
    statusState: Y_2<Actions?>,
) {
    if (skipLoad) return
    // The load runs on the IO dispatcher, and the state is written back only after it returns.
    val actions = withContext(Dispatchers.IO) { statusBlock(vibe) }
    val n = ShareSheet.spacing
    statusState.value = actions
}
