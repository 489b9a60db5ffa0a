/*
 * Suspends until the snapshot state read through CachedItemLookup yields a value that
 * NonEmptyChangeCheck accepts for path, then returns that value.
 */
package app.ui2

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first
import app.ui3.BridgeRequest

suspend fun loadPageCoroutine(repository: BridgeRequest, path: String): Any? {
    val flow = snapshotFlow(CachedItemLookup(repository, 0) as () -> Any?)
    return flow.first(NonEmptyChangeCheck(path, null) as suspend (Any?) -> Boolean)
}
