package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.HomeScreenKt2
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui3.VibeManifest

/**
 * One vibe of the home grid: its icon and name. A tap opens the vibe; a long press opens the
 * tile's menu (what is it, size, rename, hide, remove), as a widget card's does.
 */
@Composable
fun HomeSectionTitle(info: VibeManifest, item: CardCallbacks) {
    HomeScreenKt2.balanceSection(info, item, Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).testTag("home-vibe-" + info.id)) { vibeTile(info, item) }
}

@Composable
fun vibeTile(info: VibeManifest, item: CardCallbacks) {
    val palette = LocalAppTheme.current
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AppComponents.VibeBadge(info.iconName, palette.accent)
        val title = info.name
        val textStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight(500), fontFamily = LocalFontFamily.current, letterSpacing = 0.em)
        // Text colour comes from LocalAppTheme, since this tile holds no palette of its own.
        Text(title, color = palette.contentColor, maxLines = 2, overflow = TextOverflow.Ellipsis, style = textStyle)
    }
}
