package app.family.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.ui.LocalizedStrings
import app.ui2.AppComponents
import app.ui2.ColorPalette

/** The Telegram mark of the publish row (a plain send arrow). */
val TelegramIcon: ImageVector get() = Icons.AutoMirrored.Filled.Send

/** The chevron at the end of a row that opens a sheet. */
val ChevronRightIcon: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight

/**
 * The body of the draft's Telegram sheet: the bot's status, its link (tap to copy, or share), what
 * went wrong or what happened, and the publish or update action.
 */
@Composable
fun ColumnScope.BotPublishSheet(
    ink: ColorPalette,
    botName: String,
    botInfo: VibeState?,
    published: Boolean,
    clipboard: ClipboardManager,
    publishInfo: String?,
    publishError: String?,
    onDismiss: () -> Unit,
    context: Context,
    botLink: String?,
    publishing: Boolean,
    onPublish: () -> Unit,
    onUpdate: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).testTag("telegram-sheet"),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val status = statusLine(botInfo)
        Text(botName, color = ink.ink)
        Text(status.first, color = status.second, modifier = Modifier.testTag("telegram-status"))
        val link = botLink ?: botInfo?.link
        if (published && link != null) {
            LinkCard(LocalizedStrings.getLocalizedString("Ссылка на бота"), link, "telegram-link") {
                clipboard.setText(AnnotatedString(link))
            }
            botInfo?.cardLink?.let { card ->
                LinkCard(LocalizedStrings.getLocalizedString("Карточка вайба"), card, "telegram-card") { clipboard.setText(AnnotatedString(card)) }
            }
            TextButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$botName — $link")
                context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }, modifier = Modifier.testTag("telegram-share")) { Text(LocalizedStrings.getLocalizedString("Поделиться"), color = ink.accent) }
        } else {
            Caption(LocalizedStrings.getLocalizedString("Вайб откроется в Telegram по ссылке — в любом чате, без установки."))
        }
        publishError?.let { Text(it, color = ink.bad, modifier = Modifier.testTag("telegram-error")) }
        publishInfo?.let { Text(it, color = ink.muted) }
        val label = when {
            publishing -> LocalizedStrings.getLocalizedString("Публикую…")
            published && botInfo?.updateAvailable == true -> LocalizedStrings.getLocalizedString("Обновить бота")
            published -> LocalizedStrings.getLocalizedString("Опубликовать снова")
            else -> LocalizedStrings.getLocalizedString("Опубликовать в Telegram")
        }
        AppComponents.PrimaryButton(label, false, Modifier.fillMaxWidth().testTag("telegram-publish")) {
            if (!publishing) { if (published && botInfo?.updateAvailable == true) onUpdate() else onPublish() }
        }
        AppComponents.TextLink(LocalizedStrings.getLocalizedString("Готово"), Modifier.testTag("telegram-done"), onDismiss)
    }
}
