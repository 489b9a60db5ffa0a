package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui3.VibeManifest

/** The container of the step sheets: the screen background. */
val ColorPalette.sheet: Color get() = background

/** A picked answer option. */
val ColorPalette.selected: Color get() = accent

/** Text on a picked answer option. */
val ColorPalette.onSelected: Color get() = accentInk

/** A vibe is matched to a step by its id (the step's "vibe" names it). */
internal val VibeManifest.packageName: String get() = id

/**
 * A box over the screen to describe the day in a few words: [onResult] gets the text when it is
 * kept, [onDismiss] closes the box either way.
 */
@Composable
fun DescribeBox(placeholder: String, onDismiss: () -> Unit, onResult: (String) -> Unit) {
    val theme = LocalAppTheme.current
    val text = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    // An empty box keeps the note as it was.
                    if (text.value.isNotBlank()) onResult(text.value.trim())
                    onDismiss()
                },
                modifier = Modifier.testTag("describe.done"),
            ) { Text(LocalizedStrings.getLocalizedString("Готово"), color = theme.accent) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(LocalizedStrings.getLocalizedString("Отмена"), color = theme.muted) }
        },
        text = {
            OutlinedTextField(
                value = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier.fillMaxWidth().testTag("describe.input"),
                placeholder = { Text(placeholder) },
                minLines = 3,
            )
        },
        containerColor = theme.background,
    )
}
