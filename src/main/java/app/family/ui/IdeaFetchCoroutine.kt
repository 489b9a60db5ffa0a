/*
 * Shows a reply for an advice request at once: a cached reply ends loading, while a cache miss
 * shows a fallback and then swaps in a reply fetched on the IO dispatcher.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun IdeaFetchCoroutine(state: AdviceRequest?, pendingReply: MutableState<Reply?>, isLoading: MutableState<Boolean>) {
    // A null request returns without touching pendingReply or isLoading.
    val requiredState = state ?: return
    val id = requiredState.body
    val cachedReply = AdviceRepository.cache[id.toString()] ?: AdviceRepository.buildFallback(requiredState)
    pendingReply.value = cachedReply
    if (AdviceRepository.cache[id.toString()] != null) {
        isLoading.value = false
        return
    }
    // Fetch a fresh reply off the main thread, giving up after 25 seconds.
    val remoteReply = withTimeoutOrNull(25_000L) { withContext(Dispatchers.IO, SuspendRunCatching(requiredState, null) as suspend CoroutineScope.() -> Reply?) }
    // A timeout or a null result keeps the fallback on screen, and isLoading is cleared either
    // way.
    if (remoteReply != null) {
        pendingReply.value = remoteReply
    }
    isLoading.value = false
}
