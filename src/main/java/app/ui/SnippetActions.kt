/*
 * Reacts to chat snippet action buttons and provides a whole-stream reader. handleSnippetAction
 * takes its title from the snippet whose id matches the action, falling back to the payload's
 * "title". It then shows a localized toast, opens the dialer, a navigation app or its web page, or
 * opens a source link, and every activity launch adds FLAG_ACTIVITY_NEW_TASK. readAllBytes fills a
 * queue of growing chunks and hands it to combineBuffers, which joins them into one array sized to
 * the bytes actually read.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import one.messaging.chatkit.SozvSnippet
import one.messaging.chatkit.SozvSnippetAction
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque
import java.util.Locale

object SnippetActions {
    // Largest byte array size that is safe to allocate.
    private const val MAX_ARRAY_LENGTH = 2147483639

    // Joins the queued buffers into one array of totalLength bytes.
    fun combineBuffers(buffers: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
        if (buffers.isEmpty()) return ByteArray(0)
        val first = buffers.remove()
        // A single chunk that is exactly full is returned as is, without copying.
        if (first.size == totalLength) return first
        var remaining = totalLength - first.size
        // copyOf copies the first chunk and also pads or truncates to totalLength. With a 128-byte
        // first chunk and a total of 300, the loop copies 172 more bytes. With a total of 100, the
        // copy is truncated and remaining is -28, so the loop is skipped.
        val result = first.copyOf(totalLength)
        while (remaining > 0) {
            val next = buffers.remove()
            // The last chunk is usually only partly filled, so only the bytes still owed are taken
            // from it.
            val count = Math.min(remaining, next.size)
            System.arraycopy(next, 0, result, totalLength - remaining, count)
            remaining -= count
        }
        return result
    }

    fun handleSnippetAction(ctx: Context, snippets: List<SozvSnippet>, action: SozvSnippetAction, onToast: (String) -> Unit) {
        val payload = action.payload ?: JSONObject()
        // The payload title is used only when no snippet matches or the matching snippet has no
        // title; otherwise the result is empty.
        val snippet = snippets.firstOrNull { it.id == action.snippetId }
        val title = snippet?.title ?: payload.optString("title", "")

        when (action.id) {
            "book" -> onToast(LocalizedStrings.getLocalizedString("Запиши меня в «{0}»", title))
            "order" -> onToast(LocalizedStrings.getLocalizedString("Закажи в «{0}»", title))
                "call" -> {
                    // Keeps only digits and '+', so "+12 (34) 5-6" becomes "+123456". If nothing
                    // is left, no dialer is opened.
                    val phone = payload.optString("phone", "").filter { it.isDigit() || it == '+' }
                    if (phone.isNotEmpty()) {
                        runCatching {
                            // ACTION_DIAL only fills in the number in the dialer and does not
                            // place the call.
                            ctx.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }
                }
                "route_app" -> {
                    // Wrum: wrum://drive?to=<lat>,<lon>&label=...  |  wrum://drive?q=<name>
                    if (payload.optString("app_id", "") == "wrum") {
                        // NaN marks a missing or non-numeric coordinate. Both coordinates must be
                        // present for the "to=" form.
                        val lat = payload.optDouble("lat", Double.NaN)
                        val lon = payload.optDouble("lon", Double.NaN)
                        // Locale.US keeps the decimal separator a dot, so the "lat,lon" pair stays
                        // unambiguous. For example, 55.7558 and 37.6173 give
                        // "to=55.755800,37.617300".
                        val params = if (!lat.isNaN() && !lon.isNaN()) {
                            val label = title.takeIf { it.isNotBlank() } ?: payload.optString("label", "")
                            "to=" + String.format(Locale.US, "%.6f,%.6f", lat, lon) + "&label=" + Uri.encode(label)
                        } else {
                            // Without coordinates, the payload label is used as the query, or else
                            // the trimmed title. If both are blank, params is null and nothing is
                            // opened.
                            val q = payload.optString("label", "").ifBlank { title.trim() }
                            if (q.isEmpty()) null else "q=" + Uri.encode(q)
                        }
                        if (params != null) {
                            try {
                                // If no app handles the wrum scheme, the ActivityNotFoundException
                                // handler sends the same parameters to the web page.
                                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("wrum://drive?" + params)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            } catch (e: ActivityNotFoundException) {
                                openUri(ctx, Uri.parse("https://wrum.app/drive?" + params)) // не установлен — веб
                            }
                        }
                    } else onToast(LocalizedStrings.getLocalizedString("Построй маршрут до «{0}»", title))
                }
                "source" -> payload.optString("url", "")
                    .takeIf { it.startsWith("http://") || it.startsWith("https://") }
                    ?.let { openUri(ctx, Uri.parse(it)) }
                "open" -> Unit
                else -> onToast("${action.id}${if (title.isNotBlank()) ": $title" else ""}")
            }
    }

    // Reads the whole stream into one array, growing the chunk size as it goes.
    @Throws(IOException::class)
    fun readAllBytes(input: InputStream): ByteArray {
        // The capacity of 20 only presizes the deque, which grows if more chunks are needed.
        val buffers = ArrayDeque<ByteArray>(20)
        // Evaluates to 128, because highestOneBit(0) is 0 and the max lifts the result to 128.
        var bufferSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2))
        var total = 0
        while (total < MAX_ARRAY_LENGTH) {
            // The last chunk is clipped so that total never exceeds MAX_ARRAY_LENGTH.
            val size = Math.min(bufferSize, MAX_ARRAY_LENGTH - total)
            val buffer = ByteArray(size)
            buffers.add(buffer)
            var offset = 0
            // Each chunk is filled completely before the next is allocated, since read may return
            // fewer bytes than requested.
            while (offset < size) {
                val read = input.read(buffer, offset, size - offset)
                // At end of stream, the chunks read so far (the last possibly partial) are joined
                // into exactly total bytes.
                if (read == -1) return combineBuffers(buffers, total)
                offset += read
                total += read
            }
            // saturating multiplication of the chunk size
            val grown = bufferSize.toLong() * (if (bufferSize < 4096) 4 else 2)
            bufferSize = when {
                grown > Int.MAX_VALUE -> Int.MAX_VALUE
                grown < Int.MIN_VALUE -> Int.MIN_VALUE
                else -> grown.toInt()
            }
        }
        // Reaching the limit with data still left is reported as OutOfMemoryError. A single extra
        // read probes whether any data remains.
        if (input.read() != -1) throw OutOfMemoryError("input is too large to fit in a byte array")
        return combineBuffers(buffers, MAX_ARRAY_LENGTH)
    }

    fun openUri(context: Context, uri: Uri) {
        // A failure to start the activity, such as no matching handler, is caught by runCatching
        // and discarded.
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }
}
