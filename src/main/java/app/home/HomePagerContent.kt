/*
 * Supplies the home pager's page content. Page 0 shows the today page, built from HomeState.today
 * and the shared search states. Every later page shows the topic at pageItems[page - 1]. Each page
 * is wrapped in a PageSurface with a test tag: the today page has a fixed tag, and topic pages
 * take theirs from the page id.
 */
package app.home

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.home.HomePage
import app.onboarding.OnbState
import app.home.SearchComponents
import app.ui.PageSurface
import kotlinx.coroutines.CoroutineScope

fun homePagerContent(
  pageItems: List<HomePage>,
  session: OnbState,
  pageCards: Map<String, Any>,
  sections: List<Any>,
  scope: CoroutineScope,
  pagerState: PagerState,
  cards: ArrayList<Any>,
  actions: HomeActions,
  queryState: MutableState<String>,
  resultsState: MutableState<List<String>>,
  shownQueryState: MutableState<String>,
  busyState: MutableState<Boolean>,
  searchComponents: SearchComponents,
  title: String,
): @Composable PagerScope.(page: Int) -> Unit = { page ->
  // page 0 is the today page; the following pages map to pageItems
  if (page == 0) {
    val today = HomeState.today.value
    PageSurface(Modifier.testTag("home-page-today"), pagePadding) {
      TodayPageContent(
        today,
        session,
        pageItems,
        pageCards,
        sections,
        scope,
        pagerState,
        cards,
        actions,
        queryState,
        resultsState,
        shownQueryState,
        busyState,
        searchComponents,
      )
    }
  } else {
    // Page 3 reads pageItems[2], so the pager's page count must not exceed pageItems.size + 1, or
    // this index throws.
    val homePage = pageItems[page - 1]
    PageSurface(Modifier.testTag("home-page-" + homePage.id), pagePadding) {
      TopicPageContent(homePage, pageCards, session, title, cards, actions)
    }
  }
}
