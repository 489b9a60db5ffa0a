package app.call

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

/**
 * Waits briefly, then brings the requester's content into view.
 */
@OptIn(ExperimentalFoundationApi::class)
class AgentStartTask(
    private val refreshAction: BringIntoViewRequester,
) {

    suspend fun run() {
        // delay is cancellable, so cancelling the scope during the 350 ms wait skips the scroll.
        delay(350L)
        refreshAction.bringIntoView(null)
    }
}
