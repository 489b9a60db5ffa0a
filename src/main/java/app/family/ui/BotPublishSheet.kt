/*
 * Builds the body of a bottom sheet for publishing a vibe to Telegram, as a ColumnScope lambda for
 * the sheet host to invoke. The whole screen state comes in through the constructor: VibeState
 * info, the published flag and several MutableState holders. Reading those holders inside the
 * lambda makes the sheet recompose whenever the publish, accept, update or remove callbacks change
 * them. The layout is a scrollable area holding the title, status, notes, QR code, links and
 * messages, above a pinned action column whose buttons depend on the same status checks.
 */
package app.family.ui

import app.ui2.createTextStyle
import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.components.ActionButton
import app.components.SecondaryButton
import app.ui.LocalizedStrings
import app.ui.WebUiUtils
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily as LocalDisplayFontFamily
import app.ui2.AppComponents.Card as Panel
import app.ui2.Dimens.screenPadding as ScreenPadding
import app.ui2.AppComponents.UppercaseLabel as SubtitleLabel
import app.ui2.AppComponents.labelMedium as TypeLabel
import app.ui2.AppComponents.bodySmall as TypeNote
import app.ui2.createTextStyle as textStyleOf
import kotlinx.coroutines.CoroutineScope

// Content of the Telegram publishing bottom sheet.
class BotPublishSheet(
    private val botName: String,
    private val ui: ColorPalette,
    private val info: VibeState?,
    private val published: Boolean,
    private val clipboard: ClipboardManager,
    private val notice: MutableState<String?>,
    private val error: MutableState<String?>,
    private val onClose: () -> Unit,
    private val scope: CoroutineScope,
    private val onChanged: (String) -> Unit,
    private val vibeId: String,
    private val context: Context,
    private val pendingBotOp: MutableState<Int?>,
    private val pendingBotBusy: MutableState<Boolean>,
    private val confirmRemove: MutableState<Boolean>,
) {
    /**
     * A ColumnScope receiver lets the inner scroll area use weight(1f), so it takes only the
     * height the bottom buttons leave free.
     */
    val content: @Composable ColumnScope.() -> Unit = {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().testTag("telegram-sheet")) {
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = ScreenPadding),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The {0} placeholder is filled with botName, so the title names the bot.
                val title = LocalizedStrings.getLocalizedString("«{0}» в Telegram", botName)
                Text(
                    title,
                    color = ui.text,
                    style = TextStyle(
                        fontSize = 19.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = LocalDisplayFontFamily.current,
                        letterSpacing = (-0.01).em,
                    ),
                )
                // This local copy shadows the property, so the null checks below smart-cast info
                // to non-null inside each branch.
                val info = info
                // telegramStatusLine returns a text and colour pair, destructured here; it also
                // receives a null info.
                val (statusText, statusColor) = telegramStatusLine(info)
                Text(statusText, modifier = Modifier.testTag("telegram-status"), color = statusColor, style = createTextStyle(TypeLabel))

                // The branches are checked in order, so a blocked vibe shows only the moderation
                // note even if published is true. An unconfigured bot comes next, then the
                // published case, and otherwise the pre-publish hint.
                if (info != null && info.status == "blocked") SheetNote(LocalizedStrings.getLocalizedString("Вайб снят модерацией — в Telegram он не открывается."))
                else if (info != null && !info.configured) SheetNote(LocalizedStrings.getLocalizedString("Бот Vibe do в Telegram ещё подключается — ссылка появится сама."))
                else if (published) {
                    // This branch assumes that published means info and its link are both
                    // non-null; either !! throws if that does not hold.
                    val link = info!!.link!!
                    // Keyed on link, so the QR bitmap is generated again only when the link
                    // changes, not on every recomposition.
                    val qr: Bitmap? = remember(link) {
                        // A failure in QR generation becomes null, which hides the QR block while
                        // the links still show.
                        runCatching { WebUiUtils.createQrBitmap(link) }.getOrNull()
                    }
                    if (qr != null) {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            // The white padded backdrop keeps light margins around the code
                            // whatever colours the ui palette uses.
                            Box(Modifier.clip(RoundedCornerShape(20.dp)).background(Color.White).padding(14.dp)) {
                                Image(
                                    qr.asImageBitmap(),
                                    LocalizedStrings.getLocalizedString("QR-код ссылки в Telegram"),
                                    Modifier.size(180.dp).testTag("telegram-qr"),
                                )
                            }
                        }
                    }
                    // Zero content padding lets the link rows run to the panel's edges.
                    Panel(contentPadding = 0.dp) { TelegramLinks(link, clipboard, info, notice, ui) }
                    // This note refers to the second row that TelegramLinks renders.
                    SheetNote(LocalizedStrings.getLocalizedString("По второй ссылке бот пришлёт карточку вайба прямо в сообщение."))
                    SubtitleLabel(LocalizedStrings.getLocalizedString("Сведения"))
                    // This is a second zero-padding panel holding the read-only details for the
                    // same info.
                    Panel(contentPadding = 0.dp) { TelegramDetails(info, ui) }
                } else SheetNote(LocalizedStrings.getLocalizedString("Вайб откроется в Telegram по ссылке — в любом чате, без установки."))

                // These reads subscribe to error and notice, so a message set by any action below
                // appears here on the next recomposition. The error is shown in ui.bad and the
                // notice in ui.muted.
                val errorText = error.value
                if (errorText != null) Text(errorText, modifier = Modifier.testTag("telegram-error"), color = ui.bad, style = createTextStyle(TypeNote))
                val noticeText = notice.value
                if (noticeText != null) Text(noticeText, color = ui.muted, style = createTextStyle(TypeNote))
                // This small spacer separates the last scrolled item from the pinned button
                // column.
                Spacer(Modifier.height(2.dp))
            }

            // This column sits outside the scroll area, so the actions stay visible however long
            // the content above grows.
            Column(
                Modifier.fillMaxWidth().padding(horizontal = ScreenPadding, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A non-null pendingBotOp holds an operation code waiting for the user to accept
                // publishing without the personal parts. It is passed unchanged to acceptCopy.
                val pendingCode = pendingBotOp.value
                // The button chain mirrors the content chain, except that a pending code comes
                // before the unconfigured and published cases. A blocked vibe only offers closing.
                if (info != null && info.status == "blocked") {
                    val btnBackTxt = LocalizedStrings.getLocalizedString("Готово")
                    ActionButton(btnBackTxt, modifier = Modifier.testTag("telegram-done"), onClick = { onClose() })
                } else if (pendingCode != null) {
                    // While pendingBotBusy is true, the label shows progress and the button is
                    // disabled, so a second tap cannot start the same request twice.
                    val label = if (pendingBotBusy.value) LocalizedStrings.getLocalizedString("Публикую…") else LocalizedStrings.getLocalizedString("Опубликовать без личного")
                    ActionButton(
                        label,
                        primary = true,
                        enabled = !pendingBotBusy.value,
                        modifier = Modifier.testTag("telegram-accept-copy"),
                        onClick = { acceptCopy(pendingCode, context, vibeId, scope, pendingBotBusy, error, notice, onChanged, pendingBotOp) },
                    )
                } else if (info != null && !info.configured) {
                    // With the bot not yet configured there is nothing to publish, so the only
                    // action closes the sheet.
                    ActionButton(LocalizedStrings.getLocalizedString("Готово"), modifier = Modifier.testTag("telegram-done"), onClick = { onClose() })
                } else if (published) {
                    // When updateAvailable is true, the update becomes the primary action and
                    // sharing moves to a secondary button. Otherwise sharing is primary, so it is
                    // offered in both cases.
                    val status = info!!.updateAvailable
                    if (status) {
                        val labelTxt = if (pendingBotBusy.value) LocalizedStrings.getLocalizedString("Обновляю…")
                        else LocalizedStrings.getLocalizedString("Обновить до v{0}", info.builtVersion ?: "")
                        ActionButton(
                            labelTxt,
                            primary = true,
                            enabled = !pendingBotBusy.value,
                            modifier = Modifier.testTag("telegram-update"),
                            onClick = { publishToTelegram(context, vibeId, scope, pendingBotBusy, error, notice, onChanged, pendingBotOp, update = true) },
                        )
                    } else {
                        val shareBtnTxt = LocalizedStrings.getLocalizedString("Поделиться")
                        ActionButton(
                            shareBtnTxt,
                            primary = true,
                            modifier = Modifier.testTag("telegram-share"),
                            onClick = { shareTelegramLink(botName, info, context) },
                        )
                    }
                    if (status) {
                        val shareBtnTxt = LocalizedStrings.getLocalizedString("Поделиться")
                        // This is shown only when the update button took the primary slot above.
                        SecondaryButton(shareBtnTxt, onClick = { shareTelegramLink(botName, info, context) })
                    }
                    Box(
                        Modifier.fillMaxWidth()
                            .height(40.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(enabled = !pendingBotBusy.value, onClick = { confirmRemove.value = true })
                            .testTag("telegram-remove"),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(LocalizedStrings.getLocalizedString("Снять из Telegram"), color = ui.bad, style = createTextStyle(TypeLabel))
                    }
                } else {
                    // This branch covers a vibe that is neither blocked, pending, unconfigured nor
                    // published. It starts a first publish with update = false.
                    val labelTxt =
                        if (pendingBotBusy.value) LocalizedStrings.getLocalizedString("Публикую…") else LocalizedStrings.getLocalizedString("Опубликовать в Telegram")
                    ActionButton(
                        labelTxt,
                        primary = true,
                        enabled = !pendingBotBusy.value,
                        modifier = Modifier.testTag("telegram-publish"),
                        onClick = { publishToTelegram(context, vibeId, scope, pendingBotBusy, error, notice, onChanged, pendingBotOp, update = false) },
                    )
                }
            }
        }
    }
}
