package app.family.ui

import java.net.HttpURLConnection
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.studio.StoreApi
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.createTextStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// The pieces the Telegram sheet of a vibe (BotPublishSheet) is made of: its status line, notes,
// link and detail rows, and its publish, accept-copy and share actions.

/** The bot's status and its color (see statusLine). */
@Composable
fun telegramStatusLine(info: VibeState?): Pair<String, Color> = statusLine(info)

/** A muted note of the sheet. */
@Composable
fun SheetNote(text: String) = Caption(text)

/** The bot link and, when there is one, the vibe-card link (CardRenderer 1); a tap copies it and says so in [notice]. */
@Composable
fun TelegramLinks(link: String, clipboard: ClipboardManager, info: VibeState, notice: MutableState<String?>, ui: ColorPalette) {
    (CardRenderer(link, clipboard, info, notice, ui) as (Any?, Any?, Any?) -> Any?)(null, currentComposer, 0)
}

/** The bot's name, its published version and how often it was opened. */
@Composable
fun TelegramDetails(info: VibeState, ui: ColorPalette) {
    val rows = listOfNotNull(
        info.bot?.let { LocalizedStrings.getLocalizedString("Бот") to "@$it" },
        LocalizedStrings.getLocalizedString("Версия") to "v" + (info.version ?: 1),
        LocalizedStrings.getLocalizedString("Открыли") to info.opens.toString(),
    )
    rows.forEachIndexed { index, (label, value) ->
        if (index > 0) HorizontalDivider(Modifier.padding(start = 14.dp), color = ui.line)
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 11.dp)) {
            Text(label, Modifier.weight(1f), color = ui.ink, style = createTextStyle(AppComponents.body))
            Text(value, color = ui.muted, style = createTextStyle(AppComponents.body))
        }
    }
}

/** POST telegram/{id}/publish with [body]; the bot as it is now. */
private fun publishBot(vibeId: String, body: JSONObject): VibeState? =
    ApiClient.parsePublishResult(ApiClient.requestTelegram("POST", body, ApiClient.encodeComponentSafe(vibeId) + "/publish"))

/**
 * Publishes (or, with [update], updates) the vibe's bot. When the server refuses it over personal
 * data (409) and a cleaned copy is ready, its version goes to [pendingBotOp] for the user to accept.
 */
fun publishToTelegram(
    @Suppress("UNUSED_PARAMETER") context: Context,
    vibeId: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    notice: MutableState<String?>,
    onChanged: (String) -> Unit,
    pendingBotOp: MutableState<Int?>,
    update: Boolean,
) {
    if (busy.value) return
    busy.value = true
    error.value = null
    notice.value = null
    scope.launch {
        val result = withContext(Dispatchers.IO) { runCatching { publishBot(vibeId, JSONObject().put("update", update)) } }
        result.onSuccess {
            notice.value = if (update) LocalizedStrings.getLocalizedString("Бот обновлён")
            else LocalizedStrings.getLocalizedString("Опубликовано в Telegram")
            onChanged(vibeId)
        }.onFailure { e ->
            val privacy = if (e is ErrorCodeException && e.code == HttpURLConnection.HTTP_CONFLICT) {
                withContext(Dispatchers.IO) { runCatching { StoreApi.requestPrivacyCheck(vibeId, null, false) }.getOrNull() }
            } else null
            val copyVersion = privacy?.copyVersion
            if (privacy != null && !privacy.clean && privacy.copyReady && copyVersion != null) {
                pendingBotOp.value = copyVersion
                notice.value = LocalizedStrings.getLocalizedString("В вайбе есть личное — можно опубликовать копию без него.")
            } else {
                error.value = e.message ?: LocalizedStrings.getLocalizedString("Не удалось опубликовать")
            }
        }
        busy.value = false
    }
}

/** Publishes the cleaned copy (version [code]) the user accepted instead of the vibe itself. */
fun acceptCopy(
    code: Int,
    @Suppress("UNUSED_PARAMETER") context: Context,
    vibeId: String,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    notice: MutableState<String?>,
    onChanged: (String) -> Unit,
    pendingBotOp: MutableState<Int?>,
) {
    if (busy.value) return
    busy.value = true
    error.value = null
    scope.launch {
        val result = withContext(Dispatchers.IO) { runCatching { publishBot(vibeId, JSONObject().put("accept_copy", code)) } }
        result.onSuccess {
            pendingBotOp.value = null
            notice.value = LocalizedStrings.getLocalizedString("Опубликована копия без личного")
            onChanged(vibeId)
        }.onFailure { error.value = it.message ?: LocalizedStrings.getLocalizedString("Не удалось опубликовать") }
        busy.value = false
    }
}

/** Sends the bot's link ("name — link") through the share sheet. */
fun shareTelegramLink(botName: String, info: VibeState, context: Context) {
    val link = info.link ?: return
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$botName — $link")
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
