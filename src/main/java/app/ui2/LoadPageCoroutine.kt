package app.ui2

import androidx.compose.runtime.snapshotFlow
import app.ui3.BridgeRequest

suspend fun loadPageCoroutine(repository: BridgeRequest, path: String): Any? {
    // snapshotFlow emits again only when state read in the block changes value.
    val flow = snapshotFlow(CallEvent(repository, 0))
    return u6.w_2.f(flow, InviteItemAction(path, null))
}
