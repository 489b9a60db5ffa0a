package app.home

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

/**
 * Jumps the pager straight to index, without animation.
 */
fun applyIndexSuspend(
    source: PagerState,
    index: Int,
): suspend CoroutineScope.() -> Unit = {
        // The index is passed unchanged; no clamping is done here.
        source.scrollToPage(index)
}
