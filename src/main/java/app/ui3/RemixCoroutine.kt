/*
 * Fetches the vibe's actions on the IO dispatcher. Back on the caller's context, it clears the
 * busy flag, keeps the last good actions, and passes the result, which may be null, to the share
 * handler.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import android.content.Context
import app.family.ui.Actions
import app.family.ui.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the work on the IO dispatcher, clears the busy flag and hands the result on
internal suspend fun remixCoroutine(
    vibe: VibeManifest,
    busyState: MutableState<Boolean?>,
    statusState: MutableState<Actions?>,
    skipLoad: Boolean,
    ctx: Context,
    id: String,
    actionsState: MutableState<Actions?>,
    errorState: MutableState<Any?>,
) {
    // runCatching turns any failure into null, so a failed fetch reaches the handler as null.
    val actions = withContext(Dispatchers.IO) { runCatching { ApiClient.fetchAction(vibe.id) }.getOrNull() }
    val n = ShareSheet.spacing
    busyState.value = false
    // A null result leaves the previous status in place.
    if (actions != null) statusState.value = actions
    ShareSheet.handleShareResult(skipLoad, ctx, id, actionsState, errorState, actions)
}
