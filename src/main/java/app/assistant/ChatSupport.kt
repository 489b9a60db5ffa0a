package app.assistant

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.CameraAlt
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Photo
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import app.lira.LiraDayItem
import app.lira.LiraManager
import app.lira.LocalAttachment
import app.lira.PickerLaunchAction
import app.lira.UriPickHandler
import app.ui.LocalizedStrings
import app.ui.PhotoPickerConfig
import app.ui2.Dimens
import app.ui2.LocalAppTheme
import androidx.compose.ui.unit.dp
import java.io.ByteArrayOutputStream

// The pieces of the Lira chat screen (app.ui ChatComposables) that live with the assistant: the
// request to focus the composer, the day's suggestions under the messages, and the attachment
// picker and strip over the composer. The queued attachments are LiraManager's pending list.

/** A request, from outside the chat, to put the cursor in the composer and show the keyboard. */
object InputFocus {
    @JvmField
    val requested = mutableStateOf(false)
}

/**
 * The day's items of the current thread that no visible message anchors (LiraManager.tools): the
 * chat shows them as chips after the last message.
 */
object SuggestionStore {
    fun items(): List<LiraDayItem> {
        val shown = LiraManager.visibleMessages().map { it.id }.toSet()
        val thread = LiraManager.currentThreadId()
        return LiraManager.tools.value.filter { (thread == null || it.thread == thread) && (it.anchor.isEmpty() || it.anchor !in shown) }
    }

    /** The line over the chips: how many things of the day are open. */
    fun summary(items: List<LiraDayItem>): String =
        LocalizedStrings.getPluralString(items.size, "{n} дело на сегодня|{n} дела на сегодня|{n} дел на сегодня")
}

private fun cameraAttachment(bitmap: Bitmap): LocalAttachment {
    val out = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 88, out)
    return LocalAttachment("image", "photo-${System.currentTimeMillis()}.jpg", "image/jpeg", out.toByteArray())
}

/**
 * The "+" button of the composer: a menu of photo, camera, file and link. Pictures and files are
 * queued as attachments of the next message; a link is put into the composer through [onText].
 */
@Composable
fun AttachmentPicker(onText: (String) -> Unit, testTag: String?) {
    val palette = LocalAppTheme.current
    val context = LocalContext.current
    val menuOpen = remember { mutableStateOf(false) }
    val linkOpen = remember { mutableStateOf(false) }
    val photos = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(4)) { uris ->
        uris.forEach(UriPickHandler(context, LiraManager.pendingActions))
    }
    val files = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        uris.forEach(UriPickHandler(context, LiraManager.pendingActions))
    }
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) LiraManager.addPendingActions(listOf(cameraAttachment(bitmap)))
    }
    Box {
        Box(
            Modifier.size(Dimens.iconButtonSize).clip(CircleShape).background(palette.surface2)
                .clickable { menuOpen.value = true }.testTag(testTag ?: "lira-chat-attach"),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Outlined.Add, LocalizedStrings.getLocalizedString("Вложение"), Modifier.size(22.dp), tint = palette.ink)
        }
        DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
            DropdownMenuItem(
                text = { Text(LocalizedStrings.getLocalizedString("Фото")) },
                leadingIcon = { Icon(Icons.Outlined.Photo, null) },
                onClick = { PickerLaunchAction(0, menuOpen, photos).invoke() },
            )
            DropdownMenuItem(
                text = { Text(LocalizedStrings.getLocalizedString("Камера")) },
                leadingIcon = { Icon(Icons.Outlined.CameraAlt, null) },
                onClick = { menuOpen.value = false; camera.launch(null) },
            )
            DropdownMenuItem(
                text = { Text(LocalizedStrings.getLocalizedString("Файл")) },
                leadingIcon = { Icon(Icons.Outlined.AttachFile, null) },
                onClick = { PickerLaunchAction(1, menuOpen, files).invoke() },
            )
            DropdownMenuItem(
                text = { Text(LocalizedStrings.getLocalizedString("Ссылка")) },
                leadingIcon = { Icon(Icons.Outlined.Link, null) },
                onClick = { menuOpen.value = false; linkOpen.value = true },
            )
        }
    }
    if (linkOpen.value) LinkDialog(linkOpen, onText)
}

@Composable
private fun LinkDialog(open: MutableState<Boolean>, onText: (String) -> Unit) {
    val url = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { open.value = false },
        confirmButton = {
            TextButton(onClick = {
                open.value = false
                // A link without a scheme gets https://, as the placeholder shows.
                val text = url.value.trim()
                if (text.isNotEmpty()) onText(if (text.contains("://")) text else "https://$text")
            }) { Text(LocalizedStrings.getLocalizedString("Добавить")) }
        },
        dismissButton = { TextButton(onClick = { open.value = false }) { Text(LocalizedStrings.getLocalizedString("Отмена")) } },
        title = { Text(LocalizedStrings.getLocalizedString("Ссылка")) },
        text = {
            OutlinedTextField(url.value, { url.value = it }, singleLine = true, placeholder = { Text("https://") }, modifier = Modifier.testTag("lira-link-input"))
        },
    )
}

/** The attachments queued for the next message, each with a button that takes it off the queue. */
@Composable
fun AttachmentStrip() {
    val palette = LocalAppTheme.current
    val queued = LiraManager.pendingActions.value
    if (queued.isEmpty()) return
    Row(
        // Its end stays clear of the avatar over the tab bar (the app's "me" button).
        Modifier.padding(end = Dimens.avatar + 24.dp).horizontalScroll(rememberScrollState()).padding(horizontal = Dimens.screenPadding, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (attachment in queued) {
            Row(
                Modifier.clip(RoundedCornerShape(12.dp)).background(palette.surface2).padding(start = 10.dp, end = 4.dp, top = 4.dp, bottom = 4.dp)
                    .testTag("lira-pending-" + attachment.name),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(if (attachment.type == "image") Icons.Outlined.Photo else Icons.Outlined.AttachFile, null, Modifier.size(16.dp), tint = palette.muted)
                Text(attachment.name, Modifier.padding(horizontal = 6.dp), color = palette.ink, maxLines = 1)
                Icon(
                    Icons.Filled.Close, LocalizedStrings.getLocalizedString("Убрать"),
                    Modifier.size(22.dp).clip(CircleShape).clickable {
                        LiraManager.pendingActions.value = LiraManager.pendingActions.value.filter { it.localId != attachment.localId }
                    }.padding(3.dp),
                    tint = palette.muted,
                )
            }
        }
    }
}

