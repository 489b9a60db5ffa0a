/*
 * Keeps a state in step with the pager by merging the pager's deduplicated snapshot values with an
 * outside flow and passing each value to PageSyncAction.
 */
package app.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.merge

class LoadHomeSuspend(
    private val source: Flow<Any?>,
    private val viewModel: PagerState,
    private val state: MutableState<Any?>
) {
    suspend fun invoke() {
        val offsets = snapshotFlow(OffsetProvider(0, viewModel))
        val filtered = FlowWrapper(offsets, 1)
        val flow = merge(FlowWrapper(filtered, 0), source)
        // collectLatest cancels an action that is still running when a newer value arrives.
        flow.collectLatest(PageSyncAction(state, viewModel))
    }
}
