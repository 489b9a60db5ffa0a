package app.family

import androidx.compose.foundation.pager.PagerState

/** Swipe back to the first screen of the pager. */
internal suspend fun scrollToFirstPage(pagerState: PagerState) = pagerState.scrollToPage(0)
