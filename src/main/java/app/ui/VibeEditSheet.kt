package app.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family2.ComposeWidgets
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle

/** A border of [width] dp in [color] along [shape]. */
fun Modifier.outline(width: Int, color: Color, shape: Shape): Modifier = border(width.dp, color, shape)

/**
 * The sheet that files a shared vibe under a section and says whether others may edit it:
 * the vibe's badge and name, the section field, the edit-right switch (families only), the error
 * and the save button. [onSave] gets the chosen section and edit right; [onDismiss] closes.
 */
@Composable
fun vibeEditSheet(
    title: String,
    name: String,
    icon: String,
    sphere: String,
    category: String,
    canEdit: Boolean,
    isFamily: Boolean,
    saveLabel: String,
    saving: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    header: (@Composable ColumnScope.() -> Unit)?,
    onSave: (String, Boolean) -> Unit,
) {
    val palette = LocalAppTheme.current
    val chosen = remember(category) { mutableStateOf(category) }
    val editable = remember(canEdit) { mutableStateOf(canEdit) }
    AppComponents.ModalSheet(onDismiss) {
        AppComponents.SheetTitle(title, onDismiss)
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            header?.invoke(this)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                VibeIcon(sphere, "glyph:$icon", 44.dp)
                Text(name, color = palette.ink, style = createTextStyle(AppComponents.labelLarge))
            }
            AppComponents.UppercaseLabel(LocalizedStrings.getLocalizedString("раздел"))
            ComposeWidgets.TextInput(chosen.value, LocalizedStrings.getLocalizedString("например, дом"), "famb.rule.category", false) { chosen.value = it }
            if (isFamily) {
                AppComponents.SettingsRow(
                    null, LocalizedStrings.getLocalizedString("Править могут все взрослые"), null,
                    checked = editable.value, modifier = Modifier.testTag("famb.rule.edit"),
                    onCheckedChange = { editable.value = it },
                )
            }
            if (error != null) Text(error, color = palette.danger)
            AppComponents.PrimaryButton(if (saving) LocalizedStrings.getLocalizedString("Сохраняю…") else saveLabel, false, Modifier.testTag("famb.rule.save")) {
                if (!saving) onSave(chosen.value, editable.value)
            }
        }
    }
}
