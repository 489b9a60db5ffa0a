package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

object BrainScreens {
    /**
     * The brain level sheet (app.ui3.BrainLevelSheetLambda draws it): [title] and [subtitle] over
     * one row a level of [options] (id to name, BrainClient.brainLevels), [selected] marked; a tap
     * hands [onSelect] the level's id and closes the sheet.
     */
    @JvmStatic
    @Composable
    fun brainLevelSheet(title: String, subtitle: String, options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit, onDismiss: () -> Unit) {
        AppComponents.ModalSheet(onDismiss) {
            AppComponents.SheetTitle(title, onDismiss)
            Text(subtitle, Modifier.padding(horizontal = 16.dp), color = LocalAppTheme.current.muted, style = createTextStyle(AppComponents.bodySmall))
            for ((id, name) in options) {
                AppComponents.SettingsRow(null, name, value = if (id == selected) "✓" else null, modifier = Modifier.testTag("brain-level.$id")) {
                    onSelect(id)
                    onDismiss()
                }
            }
        }
    }
}
