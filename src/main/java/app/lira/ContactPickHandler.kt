package app.lira

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.compose.runtime.MutableState
import app.invite.PickedContact
import java.io.File
import java.util.concurrent.Executors

/** The background thread that reads picked files and recordings off the main thread. */
object LiraIo {
    @JvmField
    val executor = Executors.newSingleThreadExecutor()
}

/** Reads a picked picture or file into an attachment queued in [target] (the next message's, at most four). */
@Suppress("UNCHECKED_CAST")
fun importPickedUri(context: Context, uri: Uri, target: MutableState<*>) {
    val resolver = context.contentResolver
    val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() ?: return
    val mime = resolver.getType(uri) ?: "application/octet-stream"
    val type = if (mime.startsWith("image/")) "image" else "file"
    val attachment = LocalAttachment(type, fileName(context, uri) ?: uri.lastPathSegment ?: type, mime, bytes)
    val queue = target as MutableState<List<LocalAttachment>>
    LiraManager.mainHandler.post { queue.value = (queue.value + attachment).take(4) }
}

/** Sends a finished recording (its file first) to Lira as a message with the audio attached. */
fun sendRecording(context: Context, recording: Pair<File, *>) {
    val file = recording.first
    val bytes = runCatching { file.readBytes() }.getOrNull() ?: return
    val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "audio/mp4"
    LiraManager.mainHandler.post {
        LiraManager.addPendingActions(listOf(LocalAttachment("file", file.name, mime, bytes)))
        LiraManager.sendMessage("")
    }
}

/** Hands the recorded file to the background executor once confirmed and not empty. */
class RecordingDoneHandler(private val context: Context, private val recording: MutableState<Pair<File, *>?>) :
    (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        val value = recording.value
        // An unconfirmed stop, no recording or an empty file sends nothing, and the state is left
        // as it is.
        if (value != null && confirmed && value.first.length() != 0L) {
            LiraIo.executor.execute { sendRecording(context, value) }
        }
    }
}

/** Hands a picked URI to the background executor; a cancelled pick is ignored. */
class UriPickHandler(private val context: Context, private val target: MutableState<*>) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri != null) {
            LiraIo.executor.execute { importPickedUri(context, uri, target) }
        }
    }
}

/** Reads the picked contact's first name and phone number and passes it to the pending callback once. */
class ContactPickHandler(
    private val context: Context,
    private val pending: MutableState<((PickedContact?) -> Unit)?>,
) : (Uri?) -> Unit {
    override fun invoke(result: Uri?) {
        val uri = result
        val cont = pending.value
        // Cleared before the call, so each pending callback runs at most once.
        pending.value = null
        cont?.invoke(
            uri?.let { picked ->
                runCatching {
                    // Columns are read by index below, so this order must stay.
                    context.contentResolver.query(picked, arrayOf("display_name", "data1"), null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val name = (cursor.getString(0) ?: "").trim()
                            val number = (cursor.getString(1) ?: "").trim()
                            // A contact without a number gives null, the same as a cancelled pick.
                            if (number.isNotEmpty()) {
                                // Keep only the first word of the display name when there is one.
                                val first = name.substringBefore(' ', name)
                                PickedContact(first.ifEmpty { name }, number)
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }
                }.getOrNull()
            },
        ) // null iptal
    }
}
