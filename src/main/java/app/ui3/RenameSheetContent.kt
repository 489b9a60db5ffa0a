package app.ui3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.ui.ApiClient
import app.ui.ErrorFormatter
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Body of the rename sheet of vibe [vibeId]: the name field, name ideas from the server on request
 * ([ideasShown], [ideas], [ideasBusy] while they load, [error] when they fail), a note when the
 * vibe is in the Store ([inStore]) and the apply button, enabled by [canSubmit], that hands the
 * [normalized] name to [apply] and closes the sheet.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ColumnScope.RenameSheetContent(
    theme: ColorPalette,
    text: MutableState<*>,
    coroutineScope: CoroutineScope,
    vibeId: String,
    ideas: MutableState<*>,
    canSubmit: Boolean,
    normalized: String,
    current: String,
    onDismiss: () -> Unit,
    apply: ((String) -> Unit)?,
    error: MutableState<*>,
    ideasShown: MutableState<*>,
    inStore: MutableState<*>,
    ideasBusy: MutableState<*>
) {
    val name = text as MutableState<String>
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        AppComponents.SheetTitle(LocalizedStrings.getLocalizedString("Название"), onDismiss)
        AppComponents.TextInputField(name.value, { name.value = it }, placeholder = current, testTag = "vibe.rename.input")
        if (inStore.value == true) {
            Text(LocalizedStrings.getLocalizedString("Вайб лежит в Store: новое название увидят все"), color = theme.muted)
        }
        if (ideasBusy.value != true) {
            AppComponents.TextLink(LocalizedStrings.getLocalizedString("Подобрать название")) {
                (ideasShown as MutableState<Boolean>).value = true
                (ideasBusy as MutableState<Boolean>).value = true
                (error as MutableState<String?>).value = null
                // Ideas about the name typed so far, or about the current name while the field is empty.
                val query = if (normalized.isEmpty()) current else normalized
                coroutineScope.launch {
                    try {
                        (ideas as MutableState<List<String>>).value = withContext(Dispatchers.IO) { ApiClient.fetchNameIdeas(query) }
                    } catch (e: Exception) {
                        error.value = ErrorFormatter.describe(e)
                    }
                    ideasBusy.value = false
                }
            }
        } else {
            AppComponents.LoadingIndicator()
        }
        if (ideasShown.value == true) {
            for (idea in ideas.value as List<*>) {
                AppComponents.TextLink(idea.toString(), Modifier.testTag("vibe.rename.idea")) { name.value = idea.toString() }
            }
        }
        (error.value as String?)?.let { Text(it, color = theme.danger) }
        Button(
            onClick = {
                apply?.invoke(normalized)
                onDismiss()
            },
            modifier = Modifier.fillMaxWidth().testTag("vibe.rename.apply"),
            enabled = canSubmit,
            colors = ButtonDefaults.buttonColors(containerColor = theme.accent),
        ) {
            Text(LocalizedStrings.getLocalizedString("Сохранить"))
        }
    }
}
