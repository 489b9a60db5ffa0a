package app.ui2

import androidx.compose.runtime.snapshotFlow
import app.ui3.BridgeRequest

suspend fun syncCoroutine(repository: BridgeRequest): Any? {
    // snapshotFlow re-reads the block per snapshot change, emitting distinct values only.
    val flow = snapshotFlow(CallEvent(repository, 1))
    return u6.w_2.f(flow, SyncItemAction(2, null))
}
