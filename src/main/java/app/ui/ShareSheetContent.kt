package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.invite.visibilityLabel
import app.studio.AccessRequest
import app.studio.CardsLoader
import app.studio.ErrorResult
import app.studio.LaunchAction
import app.studio.MessageRequest
import app.studio.SuccessResult
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.Dimens
import app.ui2.createTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The body of the share sheet (showShareItem): the name the vibe goes out under ([editedText]) with
 * name ideas ([expanded]), the personal-data check of that name and the vibe ([status]; [attempt]
 * runs it again), its findings, and the share itself (LaunchAction: 0 as it is, 1 its clean copy),
 * under the name checked ([previewText]), [sending] while it goes; a refused share's new check
 * comes back into [status].
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ShareSheetContent(
    message: MessageRequest,
    c: ColorPalette,
    displayName: String,
    scope: CoroutineScope,
    onAction: () -> Unit,
    editedText: MutableState<String?>,
    sending: MutableState<Boolean>,
    error: MutableState<String?>,
    previewText: MutableState<String?>,
    status: MutableState<AccessRequest>,
    attempt: MutableIntState,
    expanded: MutableState<Boolean>,
) {
    val ideas = remember { mutableStateOf<Any?>(emptyList<String>()) }
    val ideasLoading = remember { mutableStateOf<Any?>(false) }
    val bodyStyle = createTextStyle(AppComponents.bodySmall)
    Column(
        Modifier.fillMaxWidth().padding(horizontal = Dimens.screenPadding).padding(bottom = 16.dp).navigationBarsPadding().testTag("share.sheet"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(visibilityLabel(message.visibility), color = c.ink, style = createTextStyle(AppComponents.title))
        OutlinedTextField(
            editedText.value.orEmpty(), { editedText.value = it }, Modifier.fillMaxWidth().testTag("share.name"),
            label = { Text(LocalizedStrings.getLocalizedString("Название")) }, singleLine = true,
        )
        LinkButton(LocalizedStrings.getLocalizedString("Идеи названий")) {
            expanded.value = true
            ideasLoading.value = true
            scope.launch { CardsLoader(message, editedText as MutableState<Any?>, ideas, ideasLoading).run() }
        }
        if (expanded.value) {
            (ideas.value as List<String>).forEachIndexed { i, idea ->
                Text(idea, Modifier.testTag("share.idea.$i").clickable { editedText.value = idea; expanded.value = false }, color = c.accent, style = bodyStyle)
            }
        }
        val state = status.value
        if (state is SuccessResult) {
            val privacy = state.privacy
            if (privacy.clean) {
                Text(LocalizedStrings.getLocalizedString("Личного в самом приложении {0} не нашла.", displayName), color = c.muted, style = bodyStyle)
            } else {
                Text(LocalizedStrings.getLocalizedString("{0} нашла личное:", displayName), color = c.muted, style = bodyStyle)
                showShareList(privacy.findings.map { "${it.title}: ${it.text}" })
            }
            if (editedText.value.orEmpty().trim() != previewText.value) {
                // The name changed after the check: the new one is checked before it goes out.
                AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Проверить снова"), false, Modifier.testTag("share.recheck")) { attempt.intValue++ }
            } else if (sending.value) {
                CircularProgressIndicator(Modifier.size(24.dp), color = c.accent, strokeWidth = 2.dp)
            } else {
                if (!privacy.clean && privacy.copyReady) {
                    AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Поделиться копией без личного"), false, Modifier.testTag("share.copy")) {
                        LaunchAction(privacy, scope, sending, message, previewText, onAction, status, 1).invoke()
                    }
                }
                AppComponents.PrimaryButton(
                    LocalizedStrings.getLocalizedString(if (privacy.clean) "Поделиться" else "Поделиться как есть"), !privacy.clean, Modifier.testTag("share.send"),
                ) { LaunchAction(privacy, scope, sending, message, previewText, onAction, status, 0).invoke() }
            }
        } else if (state is ErrorResult) {
            Text(state.message, color = c.danger, style = bodyStyle)
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Повторить"), true, Modifier.testTag("share.retry")) { attempt.intValue++ }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(16.dp), color = c.accent, strokeWidth = 2.dp)
                Text(LocalizedStrings.getLocalizedString("{0} смотрит, что личного в приложении…", displayName), color = c.muted, style = bodyStyle)
            }
        }
        error.value?.let { Text(it, color = c.danger, style = bodyStyle) }
        LinkButton(LocalizedStrings.getLocalizedString("Отмена"), false, onAction)
    }
}
