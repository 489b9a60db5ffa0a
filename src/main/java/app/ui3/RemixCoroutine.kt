package app.ui3

import Y.Y_2
import android.content.Context
import app.family.ui.Actions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the work on the IO dispatcher, clears the busy flag and hands the result on
internal suspend fun remixCoroutine(
    vibe: VibeManifest,
    busyState: Y_2<Boolean?>,
    statusState: Y_2<Actions?>,
    skipLoad: Boolean,
    ctx: Context,
    id: String,
    actionsState: Y_2<Actions?>,
    errorState: Y_2<Any?>,
) {
    val actions = withContext(Dispatchers.IO) { remixWork(vibe) }
    val n = ShareSheet.spacing
    // The busy flag is cleared even when the work returns null.
    busyState.value = false
    // A null result keeps the previous status, but handleShareResult still receives the null.
    if (actions != null) statusState.value = actions
    ShareSheet.handleShareResult(skipLoad, ctx, id, actionsState, errorState, actions)
}
