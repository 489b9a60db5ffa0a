package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.invite.KitPick
import app.ui2.AppComponents
import app.ui2.GradientColors
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import app.ui3.InstalledApps

/**
 * Sheet of the kit setup that picks the vibes to put on [forName]'s home: my installed vibes, the
 * ones in [selected] (by id) marked; a tap hands the vibe to [onPick], "all apps" calls [onAll].
 */
@Composable
fun VibePickerSheet(
    forName: String,
    selected: Set<String>,
    onDismiss: () -> Unit,
    onPick: (KitPick) -> Unit,
    onAll: () -> Unit,
) {
    val colors = LocalAppTheme.current
    AppComponents.ModalSheet(onDismiss = onDismiss) {
        AppComponents.SheetTitle(LocalizedStrings.getLocalizedString("Что поставить: {0}", forName), onClose = onDismiss)
        InstalledApps.apps.forEach { vibe ->
            val pick = KitPick(vibe.id, "mine", vibe.name, vibe.icon, vibe.sphere, vibe.description)
            val tone = GradientColors.byTone[vibe.sphere] ?: GradientColors.byTone.getValue("sg")
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onPick(pick) }
                    .padding(vertical = 8.dp)
                    .testTag("help.vibe." + vibe.id),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppComponents.VibeBadge(vibe.icon.removePrefix("glyph:"), tone.first, 36.dp)
                Text(
                    text = vibe.name,
                    modifier = Modifier.weight(1f),
                    color = colors.ink,
                    style = createTextStyle(AppComponents.body),
                )
                if (vibe.id in selected) {
                    Text("✓", color = colors.accent, style = createTextStyle(AppComponents.button))
                }
            }
        }
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Все приложения"), Modifier.testTag("help.vibe.all"), onAll)
    }
}
