package app.ui2

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import app.ui3.BridgeRequest

suspend fun loadPageCoroutine(repository: BridgeRequest, path: String): Any? {
    // snapshotFlow emits again only when state read in the block changes value.
    val flow = snapshotFlow(CallEvent(repository, 0))
    return flow.collectLatest(InviteItemAction(path, null))
}
