package app.notes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.onboarding.Entry
import app.onboarding.StepFollowupScheduler
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle

/**
 * The note of a day's step: the step's title, the note text and "describe" (a box over the sheet
 * that fills the text). Saving writes the note into the step log entry of [day] and closes.
 */
@Composable
fun ColumnScope.NoteSheetContent(
    theme: ColorPalette,
    entry: Entry?,
    text: MutableState<String>,
    day: String,
    dismiss: () -> Unit,
    describing: MutableState<Boolean>,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp).testTag("step.note.sheet"),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(LocalizedStrings.getLocalizedString("step.note"), color = theme.ink, style = createTextStyle(AppComponents.titleMedium))
        if (entry != null) {
            Text(entry.title, color = theme.muted, style = createTextStyle(AppComponents.bodySmall))
        }
        OutlinedTextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.fillMaxWidth().testTag("step.note.input"),
            placeholder = { Text(LocalizedStrings.getLocalizedString("step.note.placeholder")) },
            minLines = 3,
        )
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Описать словами")) { describing.value = true }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AppComponents.PrimaryButton(
                LocalizedStrings.getLocalizedString("Сохранить"),
                modifier = Modifier.weight(1f).testTag("step.note.save"),
            ) {
                // A blank note removes the note; a day without a log entry has nothing to note.
                val note = text.value.trim().takeIf { it.isNotEmpty() }
                StepFollowupScheduler.updateEntry({ it.copy(note = note) }, day)
                StepFollowupScheduler.enqueueUpdate()
                dismiss()
            }
        }
    }
}
