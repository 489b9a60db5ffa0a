package app.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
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
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui3.VibeManifest

/**
 * One vibe of the home grid: its icon and name. A tap opens the vibe; a long press asks what it
 * is (the card's `what` handler).
 */
@Composable
fun HomeSectionTitle(info: VibeManifest, item: CardCallbacks) {
    vibeTile(info, item)
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun vibeTile(info: VibeManifest, item: CardCallbacks) {
    val palette = LocalAppTheme.current
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .combinedClickable(enabled = item.isEnabled, onLongClick = { item.what(info) }, onClick = { item.tap(info) })
            .padding(vertical = 4.dp)
            .testTag("home-vibe-" + info.id),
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
