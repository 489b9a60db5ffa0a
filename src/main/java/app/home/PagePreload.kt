/*
 * Coroutine block that animates the pager to pageIndex itself.
 */
package app.home

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

fun pagePreload(
  pageLoader: PagerState,
  pageIndex: Int,
): suspend CoroutineScope.() -> Unit = {
  pageLoader.animateScrollToPage(pageIndex)
}
