/*
 * Builds the bottom-sheet flow for publishing a draft as a Telegram bot, the settings row that
 * opens it, and a few small text and row pieces. PublishDialog keeps short-lived remembered state:
 * a busy flag, error and notice text, the link from a publish, two confirmation flags and a
 * pending operation. It passes that state to BotPublishSheet inside a modal sheet. Bot info never
 * lives here: it leaves through onChanged and comes back from the caller as botInfo. Publishing
 * and removal each run their network call on Dispatchers.IO in the composition's coroutine scope
 * and report failures through the shared error state, while statusLine turns bot info into the
 * label and colour shown by PublishButton.
 */
package app.family.ui

import app.ui.LocalizedStrings
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.family.ui.VibeState as Item
import app.ui2.LocalFontFamily
import app.ui2.LocalAppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The caller owns botInfo, so the sheet and statusLine change only after the caller passes back a
 * value it received through onChanged; closing the sheet calls onDismiss and does not clear any
 * bot state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublishDialog(
    botName: String,
    draftId: String,
    botInfo: Item?,
    onChanged: (Item?) -> Unit,
    onDismiss: () -> Unit,
) {
    val ink = LocalAppTheme.current
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when PublishDialog leaves composition, so
    // a publish or removal still in flight at that point is dropped.
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current

    // Shared busy flag: it is the re-entry guard in publishDraft, it disables the confirm button,
    // and the sheet receives it as pendingBotBusy.
    val publishing = remember { mutableStateOf(false) }
    val publishError = remember { mutableStateOf<String?>(null) }
    val publishInfo = remember { mutableStateOf<String?>(null) }
    // Written only by publishDraft after a successful publish; remembered, so it survives
    // recomposition but starts as null again each time the dialog is shown.
    val botLink = remember { mutableStateOf<String?>(null) }
    val confirmPublish = remember { mutableStateOf(false) }
    val confirmRemove = remember { mutableStateOf(false) }
    val pendingBotOp = remember { mutableStateOf<Int?>(null) }

    // Reloads the bot info each time the draft id changes; the result reaches the caller through
    // onChanged, unless a publish has answered first (a late load would hide its link).
    LaunchedEffect(draftId) {
        ApiClient.loadBot(draftId) { if (botLink.value == null) onChanged(it) }
    }

    // Both conditions are needed: a bot with published set to true but a null link counts as not
    // published here.
    val published = botInfo?.published == true && botInfo.link != null

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = ink.background,
    ) {
        // The first commit's sheet (BotPublishSheet.content): a publish or an update reloads the bot into onChanged.
        BotPublishSheet(
            ui = ink,
            botName = botName,
            info = botInfo,
            published = published,
            clipboard = clipboard,
            notice = publishInfo,
            error = publishError,
            onClose = onDismiss,
            context = context,
            scope = scope,
            onChanged = { id -> scope.launch { ApiClient.loadBot(id, onChanged) } },
            vibeId = draftId,
            pendingBotOp = pendingBotOp,
            pendingBotBusy = publishing,
            confirmRemove = confirmRemove,
        ).content(this)
    }

    // The flag is cleared before the request starts, so the dialog disappears at once and removal
    // has no busy state of its own.
    if (confirmRemove.value) {
        // "Снять из Telegram": DELETE telegram/{id}; the sheet then shows the bot as not published.
        AlertDialog(
            onDismissRequest = { confirmRemove.value = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmRemove.value = false
                    scope.launch {
                        // runCatching sits inside the IO block, so the Result is handled back in
                        // the launching context; success passes null to onChanged so the caller
                        // drops its bot info, and failure stores the exception message, which can
                        // itself be null.
                        withContext(Dispatchers.IO) { runCatching { ApiClient.requestTelegram("DELETE", null, ApiClient.encodeComponentSafe(draftId)) } }
                            .onSuccess { onChanged(null) }.onFailure { publishError.value = it.message }
                    }
                }) { Text(LocalizedStrings.getLocalizedString("Снять"), color = ink.bad) }
            },
            dismissButton = { TextButton(onClick = { confirmRemove.value = false }) { Text(LocalizedStrings.getLocalizedString("Отмена")) } },
            title = { Text(LocalizedStrings.getLocalizedString("Снять из Telegram?")) },
            text = { Text(LocalizedStrings.getLocalizedString("Ссылка перестанет открывать вайб. Опубликовать снова можно в любой момент.")) },
        )
    }

    // Confirm starts publishDraft and then clears the flag, so the dialog closes while the publish
    // keeps running in scope; its outcome appears only through publishError and onChanged.
    if (confirmPublish.value) {
        AlertDialog(
            onDismissRequest = { confirmPublish.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        publishDraft(
                            publishing = publishing,
                            publishError = publishError,
                            publishInfo = publishInfo,
                            botLink = botLink,
                            publish = { ApiClient.publish(draftId) },
                            onChanged = onChanged,
                            scope = scope,
                        )
                        confirmPublish.value = false
                    },
                    enabled = !publishing.value,
                ) {
                    Text(LocalizedStrings.getLocalizedString("Опубликовать"), color = ink.accent)
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmPublish.value = false }) {
                    Text(LocalizedStrings.getLocalizedString("Отмена"))
                }
            },
            title = {
                Text(LocalizedStrings.getLocalizedString("Опубликовать обновление?"))
            },
            text = {
                Text(LocalizedStrings.getLocalizedString("Новая версия бота станет доступна в Telegram."))
            },
        )
    }
}

/** Publishes the draft once at a time; keeps the resulting link or the error in the given states. */
fun publishDraft(
    publishing: MutableState<Boolean>,
    publishError: MutableState<String?>,
    publishInfo: MutableState<String?>,
    botLink: MutableState<String?>,
    publish: () -> Item?,
    onChanged: (Item?) -> Unit,
    scope: CoroutineScope,
) {
    // A second call while a publish is still running returns without doing anything, so repeated
    // taps cannot start parallel requests.
    if (publishing.value) return
    publishing.value = true
    // Clearing the earlier outcome first keeps a stale error or notice from showing during the new
    // attempt.
    publishError.value = null
    publishInfo.value = null
    scope.launch {
        // A thrown exception and a null return both end up as a null info, so both lead to the
        // same generic failure text and the exception message is lost.
        val info = withContext(Dispatchers.IO) { runCatching { publish() }.getOrNull() }
        if (info != null) {
            // Setting the link before onChanged stops a late result of the initial load from
            // replacing this fresher info; if info.link is null, the link stays null and that load
            // can still overwrite it.
            botLink.value = info.link
            onChanged(info)
        } else {
            publishError.value = LocalizedStrings.getLocalizedString("Не удалось опубликовать")
        }
        // Reached on both branches, so the confirm button is enabled again after a success or a
        // failure.
        publishing.value = false
    }
}

/**
 * The whole full-width row is a single click target with a fixed test tag; its second line and
 * colour come from statusLine.
 */
@Composable
fun PublishButton(
    botInfo: Item?,
    onClick: () -> Unit,
) {
    val ink = LocalAppTheme.current
    val status = statusLine(botInfo)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("builder-done-telegram")
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(9.dp))
                .background(ink.accent.copy(alpha = 0.16f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(TelegramIcon, contentDescription = null, modifier = Modifier.size(18.dp), tint = ink.accent)
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1 makes the text column fill the remaining width, which pins the chevron to the
        // right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                LocalizedStrings.getLocalizedString("Telegram"),
                color = ink.ink,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                status.first,
                color = status.second,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
        Icon(ChevronRightIcon, contentDescription = null, modifier = Modifier.size(20.dp), tint = ink.darkMode)
    }
}

/**
 * The order of the branches decides the label: moderation status wins over publication, and an
 * available update wins over the version label.
 */
@Composable
fun statusLine(
    botInfo: Item?,
): Pair<String, Color> {
    val ink = LocalAppTheme.current
    return when {
        botInfo == null -> LocalizedStrings.getLocalizedString("Не опубликован") to ink.muted
        // Checked before published, so a published bot whose status is "blocked" shows the
        // moderation label in the bad colour.
        botInfo.status == "blocked" -> LocalizedStrings.getLocalizedString("Снят модерацией") to ink.bad
        // An available update counts only for a published bot; an unpublished one with
        // updateAvailable falls through to the not-published label.
        botInfo.published && botInfo.updateAvailable ->
            LocalizedStrings.getLocalizedString("Есть новая версия") to ink.warn
        // A null version is shown as 1 and is passed as the argument for the {0} placeholder of
        // the template, so published with version null gives the v1 label in the ok colour.
        botInfo.published -> LocalizedStrings.getLocalizedString("Опубликован · v{0}", botInfo.version ?: 1) to ink.ok
        else -> LocalizedStrings.getLocalizedString("Не опубликован") to ink.muted
    }
}

/**
 * The copy label is plain text rather than a separate button, so the row's onClick is its only
 * action; putExtra is used only as the row's test tag.
 */
@Composable
fun LinkCard(title: String, link: String, putExtra: String, onClick: () -> Unit) {
    val ink = LocalAppTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag(putExtra)
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = ink.ink,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
            Text(
                link.removePrefix("https://"),
                color = ink.muted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = LocalFontFamily.current,
                    letterSpacing = 0.em,
                ),
            )
        }
        Spacer(Modifier.width(10.dp))
        Text(
            LocalizedStrings.getLocalizedString("Скопировать"),
            color = ink.accent,
            style = TextStyle(
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = LocalFontFamily.current,
                letterSpacing = 0.em,
            ),
        )
    }
}

/**
 * Secondary text in the muted theme colour, using the same font family and zero letter spacing as
 * the other rows in this file.
 */
@Composable
fun Caption(text: String) {
    Text(
        text,
        color = LocalAppTheme.current.muted,
        style = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = LocalFontFamily.current,
            letterSpacing = 0.em,
        ),
    )
}
