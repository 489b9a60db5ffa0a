/*
 * Runs AgentTokenDeleter for draft on the IO dispatcher, then clears draftState only if it still
 * holds a token with the same id, so a draft picked meanwhile stays; last it runs
 * AgentTokenListFetcher(2) on IO and stores its result in saveState. Each withContext suspends
 * until done, so a throw skips every later step.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DraftCleanupCoroutine(
    val draft: AgentToken,
    val draftState: MutableState<FreshToken?>,
    val saveState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, AgentTokenDeleter(draft, null) as suspend CoroutineScope.() -> Any?)
        if (draftState.value?.id == draft.id) {
            draftState.value = null as FreshToken?
        }
        @Suppress("UNCHECKED_CAST")
        saveState.value = withContext(Dispatchers.IO, AgentTokenListFetcher(2, null) as suspend CoroutineScope.() -> Any?)
    }
}
