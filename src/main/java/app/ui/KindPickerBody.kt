package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.ui.TeamActionCallback as TeamAction
import app.family2.ComposeWidgets
import app.family2.DalnetorApi
import app.family2.FamilyPrefs
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle

/**
 * The space type sheet of SheetDialogs: one row an option (key, title, subtitle, sphere, glyph), the
 * chosen one in [selected]; saving sends the new kind (PATCH /api/teams/{id}), reloads the team and
 * closes, or shows the failure in [error].
 */
@Suppress("UNCHECKED_CAST")
internal fun ScreenLambda(
    onClose: () -> Unit,
    options: List<List<String>>,
    palette: ColorPalette,
    current: String,
    teamId: String,
    selected: MutableState<String>,
    error: MutableState<String?>,
): @Composable ColumnScope.() -> Unit = {
    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Тип пространства"), null, onClose)
    AppComponents.SectionCard {
        options.forEachIndexed { index, (key, title, subtitle, sphere, glyph) ->
            if (index > 0) ComposeWidgets.rowDivider()
            Row(
                Modifier.fillMaxWidth().clickable { TeamAction(key, selected as MutableState<Any?>, 8)() }
                    .padding(horizontal = 14.dp, vertical = 10.dp).testTag("kind.$key"),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                GlyphBadge(glyph, sphere, selected.value == key, 40.dp)
                Column(Modifier.weight(1f)) {
                    Text(title, color = palette.ink, style = createTextStyle(AppComponents.labelLarge))
                    Text(subtitle, color = palette.muted, style = createTextStyle(AppComponents.caption))
                }
                if (selected.value == key) Icon(Icons.Filled.Check, null, Modifier.size(20.dp), tint = palette.accent)
            }
        }
    }
    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Сохранить"), modifier = Modifier.testTag("kind.save")) {
        if (selected.value == current) {
            onClose()
        } else {
            DalnetorApi.executeAsync(TeamAction(teamId, selected as MutableState<Any?>, 9)) { result ->
                val failure = result.exceptionOrNull()
                if (failure != null) {
                    error.value = failure.message
                } else {
                    FamilyPrefs.removeTeam(teamId)
                    onClose()
                }
            }
        }
    }
}
