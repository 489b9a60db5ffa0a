package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * A scrolling row of [GlassTab] pills; the tab whose id equals [selected] is filled. [onSelect]
 * gets the id of the tapped tab as text (null for a tab without id, e.g. "All").
 */
@Composable
fun GlassTabRow(tabs: List<GlassTab>, selected: Any?, modifier: Modifier = Modifier, testTag: String = "tabs", onSelect: (String?) -> Unit) {
    val palette = LocalAppTheme.current
    Row(
        modifier.horizontalScroll(rememberScrollState()).testTag(testTag),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        tabs.forEach { tab ->
            val on = tab.id == selected
            Row(
                Modifier.clip(CircleShape).background(if (on) palette.accent else palette.surface2)
                    .clickable { onSelect(tab.id?.toString()) }.padding(horizontal = 12.dp, vertical = 6.dp)
                    .testTag(testTag + "." + (tab.id ?: "all")),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                tab.icon?.invoke()
                Text(tab.title, color = if (on) palette.accentInk else palette.ink, style = createTextStyle(AppComponents.labelMedium))
                if (tab.count != null) Text(tab.count.toString(), color = if (on) palette.accentInk else palette.muted, style = createTextStyle(AppComponents.labelMedium))
                if (tab.dot != null) Box(Modifier.size(6.dp).clip(CircleShape).background(tab.dot))
            }
        }
    }
}
