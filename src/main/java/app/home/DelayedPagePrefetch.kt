/*
 * Coroutine block that animates the pager to the page after pageIndex.
 */
package app.home

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

fun delayedPagePrefetch(
  pageLoader: PagerState,
  pageIndex: Int,
): suspend CoroutineScope.() -> Unit = {
  pageLoader.animateScrollToPage(pageIndex + 1)
}
