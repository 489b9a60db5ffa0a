package app.family.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.family.FactsUpdateAction
import app.family.RetroNoteAction
import app.family2.ComposeWidgets
import app.family2.TeamRequestTask
import app.ui.LocalizedStrings
import app.ui.toObjectList
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import org.json.JSONObject

/*
 * Bodies of the team sheets of app.ui.SheetDialogs. Each change runs in the background through
 * [run] (a RejectCallback: a success reloads the sheet's data, a failure shows in the sheet).
 */

/**
 * The facts sheet: what Lira remembers about the family ([facts], the list of GET /facts). The
 * owner may erase a fact; anyone may add one, for all or for the adults only ([adultsOnly]).
 */
@Suppress("UNCHECKED_CAST")
fun AvatarBlock(
    onClose: () -> Unit,
    owner: Boolean,
    teamId: String,
    palette: ColorPalette,
    facts: MutableState<*>,
    run: (Any?) -> Unit,
    draft: MutableState<String>,
    adultsOnly: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    ComposeWidgets.HeaderBar(LocalizedStrings.getLocalizedString("Лира помнит о семье"), LocalizedStrings.getLocalizedString("видно и стирается"), onClose)
    val list = facts.value as List<JSONObject>?
    if (list == null) {
        AppComponents.LoadingIndicator()
    } else if (list.isNotEmpty()) {
        AppComponents.SectionCard {
            list.forEachIndexed { index, fact ->
                if (index > 0) ComposeWidgets.rowDivider()
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(fact.optString("text", ""), color = palette.ink, style = createTextStyle(AppComponents.body))
                        if (fact.optString("visible", "") == "adults") {
                            Text(LocalizedStrings.getLocalizedString("только взрослым"), color = palette.muted, style = createTextStyle(AppComponents.caption))
                        }
                    }
                    if (owner) {
                        ComposeWidgets.ActionButton(LocalizedStrings.getLocalizedString("Стереть"), "facts.erase." + fact.optString("id", ""), { run(TeamRequestTask(fact, teamId, 1)) })
                    }
                }
            }
        }
    }
    ComposeWidgets.TextInput(draft.value, LocalizedStrings.getLocalizedString("Что Лире помнить о семье"), "facts.input", true) { draft.value = it }
    ComposeWidgets.Chip(LocalizedStrings.getLocalizedString("только взрослым"), adultsOnly.value) { adultsOnly.value = !adultsOnly.value }
    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Запомнить")) {
        val text = draft.value.trim()
        if (text.isNotEmpty()) {
            run(FactsUpdateAction(teamId, text, adultsOnly))
            draft.value = ""
        }
    }
}
