package app.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

/** The bar over a link vibe's page: close, the vibe's name, reload. */
@Composable
fun VibeLinkTopBar(vibe: VibeManifest, height: Dp, onClose: () -> Unit, onReload: () -> Unit) {
    val palette = LocalAppTheme.current
    Row(
        Modifier.fillMaxWidth().background(palette.background).statusBarsPadding().height(height)
            .padding(horizontal = 12.dp).testTag("vibe-link-bar"),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(Modifier.testTag("vibe-link-close")) {
            AppComponents.IconButton(Icons.Outlined.Close, LocalizedStrings.getLocalizedString("Закрыть"), onClick = onClose)
        }
        Text(
            vibe.name, Modifier.weight(1f), color = palette.ink, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = createTextStyle(AppComponents.titleMedium),
        )
        Row(Modifier.testTag("vibe-link-reload")) {
            AppComponents.IconButton(Icons.Outlined.Refresh, LocalizedStrings.getLocalizedString("Обновить"), onClick = onReload)
        }
    }
}
