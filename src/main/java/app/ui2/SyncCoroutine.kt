package app.ui2

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import app.ui3.BridgeRequest

suspend fun syncCoroutine(repository: BridgeRequest): Any? {
    // snapshotFlow re-reads the block per snapshot change, emitting distinct values only.
    val flow = snapshotFlow(CallEvent(repository, 1))
    return flow.collectLatest(SyncItemAction(2, null))
}
