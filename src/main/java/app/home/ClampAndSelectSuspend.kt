/*
 * Uses a pending tour progress index once: if one is set, the pager animates to it, kept within 0
 * to the item count, and the index is then cleared.
 */
package app.home

import app.tour.TourManager
import androidx.compose.foundation.pager.PagerState

class ClampAndSelectSuspend(
    private val viewModel: PagerState,
    private val items: List<Any?>
) {
    suspend fun invoke() {
        val value = TourManager.progressState.value as Int?
        if (value != null) {
            val c = value.coerceIn(0, items.size)
            viewModel.animateScrollToPage(c)
            TourManager.progressState.value = null
        }
    }
}
