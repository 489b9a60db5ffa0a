package app.lira

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.dispatch.TaggedRunnable
import app.ui2.LocalAppTheme
import java.util.concurrent.ConcurrentHashMap

/** Decoded pictures of chat attachments, by attachment id, so a list redraw does not decode again. */
@JvmField
val imageCache = ConcurrentHashMap<String, Bitmap>()

fun setFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** A picked picture, downsampled as it is read; null when it is no picture. */
fun decodeBitmap(context: Context, uri: Uri): Bitmap? = runCatching {
    ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri), ImageSizeListener())
}.getOrNull()

/** The display name the provider gives a picked file, if any. */
fun fileName(context: Context, uri: Uri): String? = runCatching {
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) cursor.getString(0) else null
    }
}.getOrNull()

/** An attachment in a message: its picture when it has one (sent bytes, or fetched by id), else its name. */
@Composable
fun AttachmentItem(attachment: Attachment, mine: Boolean = false) {
    val palette = LocalAppTheme.current
    val bitmap = remember(attachment.attachmentId) {
        mutableStateOf(imageCache[attachment.attachmentId] ?: attachment.bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
    }
    LaunchedEffect(attachment.attachmentId) {
        // Only a sent attachment without a picture yet is fetched from the server.
        if (bitmap.value == null && !attachment.attachmentId.startsWith("local-")) {
            LiraManager.networkExecutor.execute(TaggedRunnable(27, attachment, bitmap))
        }
    }
    val picture = bitmap.value
    if (attachment.kind == "image" && picture != null) {
        imageCache[attachment.attachmentId] = picture
        Image(
            picture.asImageBitmap(), attachment.displayName,
            Modifier.size(180.dp).clip(RoundedCornerShape(14.dp)).testTag("lira-attachment-" + attachment.attachmentId),
            contentScale = ContentScale.Crop,
        )
    } else {
        Row(
            Modifier.clip(RoundedCornerShape(14.dp)).background(if (mine) palette.accent else palette.surface)
                .padding(horizontal = 12.dp, vertical = 8.dp).testTag("lira-attachment-" + attachment.attachmentId),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Outlined.Description, null, Modifier.size(18.dp), tint = if (mine) palette.accentInk else palette.ink)
            Text(attachment.displayName, Modifier.padding(start = 6.dp), color = if (mine) palette.accentInk else palette.ink)
        }
    }
}
