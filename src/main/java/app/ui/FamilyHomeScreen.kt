package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.connect.Team
import app.family.SheetKey
import app.family.ui.CardRenderer
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import org.json.JSONObject

/**
 * The home page of a family: CardRenderer's home body (kind 3) over [page], the family's home JSON
 * (null until it has loaded: then only the heading and the name card). A tapped block hands its key
 * ("step", "map", "people", "tasks", "vibes", an item's id, or a sheet's name: "calendar", "privacy")
 * to [onNavigate]; a family vibe opens its page. [onPage] is the surrounding pager's page request
 * (GoalPager); the home asks for none.
 */
@Composable
fun FamilyHomeScreen(team: Team, page: JSONObject?, onNavigate: (String) -> Unit, onPage: (Int?) -> Unit) {
    val palette = LocalAppTheme.current
    val body = CardRenderer(page, team, palette, { key -> onNavigate(if (key is SheetKey) key.sheet else key.toString()) }) { vibe ->
        val json = vibe as JSONObject
        DeepLinkParser.enqueueLink(VibeLink(json.optString("vibe_id").ifEmpty { json.optString("id") }))
    }
    Column(Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding).testTag("family.home." + team.id)) {
        body.invoke(this, currentComposer, 0)
    }
}
