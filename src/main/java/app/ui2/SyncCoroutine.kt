/*
 * Works like loadPageCoroutine but waits for a value accepted by FlagReader. It returns at once if
 * the current value already passes.
 */
package app.ui2

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first
import app.ui3.BridgeRequest

suspend fun syncCoroutine(repository: BridgeRequest): Any? {
    val flow = snapshotFlow(CachedItemLookup(repository, 1) as () -> Any?)
    return flow.first(FlagReader(2, null) as suspend (Any?) -> Boolean)
}
