package app.family.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the item for [sym] on the IO dispatcher and hands a successful result to [cb]. */
class LoadSuspendLambda(
    @JvmField val sym: String,
    @JvmField val cb: (Actions) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failed load is dropped silently. cb runs only on success, after withContext has
        // returned to the caller's context.
        @Suppress("UNCHECKED_CAST")
        val result: Result<Actions> = withContext(Dispatchers.IO, AgentGetCoroutine(sym, null) as suspend CoroutineScope.() -> Result<Actions>)
        result.onSuccess { item -> cb(item) }
    }
}
