package app.family.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.studio.StoreApi
import app.studio.StudioEditRequest
import app.ui.LocalizedStrings
import app.ui.errorMessage
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.createTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The studio edit sheet: name, description and the note on what changed; saving puts them on the
 * vibe's store listing (PUT listings/{id}) and closes with true, cancel closes with false.
 */
@Composable
fun StudioEditSheetContent(
    theme: ColorPalette,
    fieldColors: TextFieldColors,
    scope: CoroutineScope,
    request: StudioEditRequest,
    onClose: (Boolean) -> Unit,
    name: MutableState<String>,
    description: MutableState<String>,
    note: MutableState<String>,
    error: MutableState<String?>,
    saving: MutableState<Boolean>,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding).padding(bottom = 16.dp).navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(LocalizedStrings.getLocalizedString("Студия"), color = theme.text, style = createTextStyle(AppComponents.title))
        OutlinedTextField(
            name.value, { name.value = it }, Modifier.fillMaxWidth().testTag("studio-edit-name"),
            label = { Text(LocalizedStrings.getLocalizedString("Название")) }, singleLine = true, colors = fieldColors,
        )
        OutlinedTextField(
            description.value, { description.value = it }, Modifier.fillMaxWidth().testTag("studio-edit-description"),
            label = { Text(LocalizedStrings.getLocalizedString("Описание")) }, minLines = 2, colors = fieldColors,
        )
        OutlinedTextField(
            note.value, { note.value = it }, Modifier.fillMaxWidth().testTag("studio-edit-note"),
            label = { Text(LocalizedStrings.getLocalizedString("Что нового")) }, minLines = 2, colors = fieldColors,
        )
        val message = error.value
        if (message != null) Text(message, color = theme.bad, style = createTextStyle(AppComponents.bodySmall))
        val label = if (saving.value) LocalizedStrings.getLocalizedString("Сохраняю…") else LocalizedStrings.getLocalizedString("Сохранить")
        AppComponents.PrimaryButton(label, false, Modifier.testTag("studio-edit-save")) {
            // A blank name keeps the listing's name; one save runs at a time.
            if (saving.value) return@PrimaryButton
            saving.value = true
            error.value = null
            scope.launch {
                val body = JSONObject()
                    .put("visibility", request.visibility)
                    .put("title", name.value.trim().ifEmpty { request.info.name })
                    .put("description", description.value.trim())
                    .put("note", note.value.trim())
                val result = withContext(Dispatchers.IO) {
                    runCatching { StoreApi.request("PUT", body, "listings/" + StoreApi.encodePath(request.vibeId)) }
                }
                saving.value = false
                result.onSuccess { onClose(true) }.onFailure { error.value = it.errorMessage() }
            }
        }
        AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Отмена"), true, Modifier.testTag("studio-edit-cancel")) { onClose(false) }
    }
}
