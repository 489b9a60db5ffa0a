package app.family.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.RetroNoteAction
import app.family2.ComposeWidgets
import app.family2.TeamRequestTask
import app.ui.LocalizedStrings
import app.ui.toObjectList
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import org.json.JSONObject

// The body of the team's retro sheet (SheetDialogs.showExperimentSheet). Each change runs in the
// background through [run] (a RejectCallback: a success reloads the retro, a failure shows in the sheet).

/**
 * The retro sheet: the team's experiment, the notes of [retro] (GET /retro) in their columns
 * ([columns]: key, label, sphere), each of which can become the experiment, and a new note for the
 * chosen [column], anonymous unless [anonymous] is cleared.
 */
fun CardsLambda(
    onClose: () -> Unit,
    experiment: JSONObject?,
    columns: List<Triple<String, String, String>>,
    teamId: String,
    retro: MutableState<*>,
    palette: ColorPalette,
    run: (Any?) -> Unit,
    column: MutableState<String>,
    text: MutableState<String>,
    anonymous: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Ретро"), LocalizedStrings.getLocalizedString("раз в две недели · один эксперимент"), onClose)
    if (experiment != null) {
        ComposeWidgets.HintCard(LocalizedStrings.getLocalizedString("Эксперимент: {0}", experiment.optString("text", "")))
    }
    val data = retro.value as JSONObject?
    if (data == null) {
        AppComponents.LoadingIndicator()
    } else {
        val notes = data.optJSONArray("notes").toObjectList()
        for ((key, label, _) in columns) {
            val inColumn = notes.filter { it.optString("column", "") == key }
            if (inColumn.isEmpty()) continue
            AppComponents.SectionCard(label) {
                inColumn.forEachIndexed { index, note ->
                    if (index > 0) ComposeWidgets.rowDivider()
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(note.optString("text", ""), Modifier.weight(1f), color = palette.ink, style = createTextStyle(AppComponents.body))
                        ComposeWidgets.ActionButton(LocalizedStrings.getLocalizedString("В эксперимент"), "retro.try." + note.optString("id", ""), { run(TeamRequestTask(note, teamId, 2)) })
                    }
                }
            }
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for ((key, label, _) in columns) ComposeWidgets.Chip(label, column.value == key) { column.value = key }
    }
    ComposeWidgets.TextInput(text.value, LocalizedStrings.getLocalizedString("Что заметили?"), "retro.input", true) { text.value = it }
    ComposeWidgets.Chip(LocalizedStrings.getLocalizedString("анонимно"), anonymous.value) { anonymous.value = !anonymous.value }
    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Добавить"), modifier = Modifier.testTag("retro.add")) {
        if (text.value.isNotBlank()) {
            run(RetroNoteAction(teamId, text.value.trim(), column, anonymous, 1))
            text.value = ""
        }
    }
}
