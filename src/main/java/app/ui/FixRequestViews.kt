package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family2.ComposeWidgets
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import app.ui3.FixRequest
import app.ui3.FixRequestStore
import app.ui3.StateUpdateAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The fix requests' pieces that the requests sheet (StepSheetContent) and the overlays call.

/** A sheet's scrolling column with the screen padding. */
@Composable
fun SheetColumn(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp).padding(bottom = 16.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/** The status of a fix request in words. */
private fun statusText(status: String): String = when (status) {
    "new" -> LocalizedStrings.getLocalizedString("Новый")
    "accepted" -> LocalizedStrings.getLocalizedString("В работе")
    "done" -> LocalizedStrings.getLocalizedString("Поправлено")
    "declined" -> LocalizedStrings.getLocalizedString("Отклонён")
    else -> status
}

/** One request of the list: its vibe, what is asked and its status; a tap shows it (StateUpdateAction 0). */
@Composable
fun FixRequestRow(request: FixRequest) {
    val colors = LocalAppTheme.current
    Column(Modifier.fillMaxWidth().clickable(onClick = StateUpdateAction(request, 0) as () -> Unit).padding(vertical = 8.dp).testTag("fix-row-" + request.id)) {
        Text(request.vibeName + " · " + statusText(request.status), color = colors.ink, style = createTextStyle(AppComponents.labelLarge))
        Text(request.text, color = colors.muted, maxLines = 2, style = createTextStyle(AppComponents.bodySmall))
    }
}

/**
 * The request FixRequestStore.sentDraftId names (a tapped row or a fix_request push): who asked,
 * the marked spot, the text and the answer; its author takes it into work (the draft opens in the
 * builder), its sender opens the fixed vibe.
 */
@Composable
fun FixRequestSheet(request: FixRequest) {
    val colors = LocalAppTheme.current
    val scope = rememberCoroutineScope()
    val error = remember(request.id) { mutableStateOf<String?>(null) }
    SheetColumn {
        Text(request.vibeName, Modifier.testTag("fix-request"), color = colors.ink, style = createTextStyle(AppComponents.title))
        val who = if (request.role == "author") request.from.name else request.author.name
        Text(who + " · " + statusText(request.status), color = colors.muted, style = createTextStyle(AppComponents.bodySmall))
        if (request.quote.isNotBlank()) ComposeWidgets.HintCard(request.quote)
        Text(request.text, Modifier.testTag("fix-request-text"), color = colors.ink, style = createTextStyle(AppComponents.body))
        request.reply?.takeIf { it.isNotBlank() }?.let { Text(it, color = colors.muted, style = createTextStyle(AppComponents.body)) }
        error.value?.let { Text(it, color = colors.bad, style = createTextStyle(AppComponents.bodySmall)) }
        if (request.role == "author" && request.status == "new") {
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Поправить"), false, Modifier.testTag("fix-request-accept")) {
                scope.launch {
                    withContext(Dispatchers.IO) { runCatching { StateUpdateAction(request, 1).invoke() as Pair<*, *> } }
                        .onSuccess { (fix, draftId) ->
                            (fix as FixRequest?)?.let { FixRequestStore.replaceRequest(it) }
                            FixRequestStore.sentDraftId.value = null
                            FixRequestStore.sending.value = false
                            (draftId as String?)?.let { FixRequestStore.openDraft(it) }
                        }
                        .onFailure { error.value = it.message }
                }
            }
        }
        if (request.role != "author" && request.status == "done") {
            AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("Открыть"), false, Modifier.testTag("fix-request-open"), StateUpdateAction(request, 2) as () -> Unit)
        }
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Закрыть"), Modifier.testTag("fix-request-close")) { FixRequestStore.sentDraftId.value = null }
    }
}
