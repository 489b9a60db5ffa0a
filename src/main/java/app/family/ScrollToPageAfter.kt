package app.family

import androidx.compose.foundation.pager.PagerState

/** Scroll to the page after [after]; page 0 is the home screen, so this is the sphere at index [after]. */
internal suspend fun scrollToPageAfter(after: Int, pagerState: PagerState) = pagerState.scrollToPage(after + 1)
