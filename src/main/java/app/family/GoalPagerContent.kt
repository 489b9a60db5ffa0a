/*
 * Pages through the circle's screens with the caller's `pagerState`. Page 0 is `FamilyHomeScreen`,
 * and page n shows `list[n - 1]`. No page scrolls the pager itself; each writes a target index
 * into `pageRequest` for the caller to act on.
 */
package app.family

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.connect.Team
import app.ui.FamilyHomeScreen
import app.ui.renderSphere
import org.json.JSONObject

// A page of the pager holding the circle: the home screen first, then every sphere.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GoalPager(
    activeSession: Team,
    json: JSONObject?,
    onOpenSphere: (String) -> Unit,
    list: ArrayList<SphereInfo>,
    pageRequest: MutableState<Int?>,
    pagerState: PagerState,
) {
    // The page count comes from `pagerState`, so it must equal `list.size + 1`. For example, page
    // 3 renders `list[2]`.
    HorizontalPager(state = pagerState) { page ->
        if (page == 0) FamilyHomeScreen(activeSession, json, onOpenSphere) { target -> pageRequest.value = target }
        else renderSphere(activeSession.id, list[page - 1]) { after -> pageRequest.value = after }
    }
}
