/*
 * Performs one blocking HTTP GET with timeouts, redirects, cookies and user agent. A non-2xx code
 * becomes a failure. On success it picks a MIME type and file name and copies the body into a new
 * UUID folder under cacheDir/vibe-downloads. The Result, either a file with its MIME type or the
 * error, is wrapped in a TaskRunnable and posted to handler after the connection is closed.
 */
package app.ui3

import android.content.Context
import android.os.Handler
import android.webkit.CookieManager
import android.webkit.URLUtil
import app.paywall.TaskRunnable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Скачивает файл через [HttpURLConnection] в кэш приложения и передаёт результат
 * (файл и MIME-тип) через [handler].
 */
class FileDownloadTask(
    val handler: Handler,
    val url: String,
    val cookieManager: CookieManager,
    val userAgent: String?,
    val mimeType: String?,
    val contentDisposition: String?,
    val context: Context,
) : Runnable {
    override fun run() {
        var conn: HttpURLConnection? = null
        val result =
            runCatching {
                val u = URL(url)
                val c = (u.openConnection() as HttpURLConnection).also { conn = it }.apply {
                    connectTimeout = 15_000
                    readTimeout = 60_000
                    instanceFollowRedirects = true
                    // Inside apply, a plain url would mean the connection's own URL property, so
                    // the task's url string is named explicitly.
                    cookieManager.getCookie(this@FileDownloadTask.url)?.let { setRequestProperty("Cookie", it) }
                    userAgent?.let { setRequestProperty("User-Agent", it) }
                }
                val code = c.responseCode
                if (code !in 200..299) {
                    c.errorStream?.close()
                    error("http ${c.responseCode}")
                }
                // The caller's non-blank type wins, then the response Content-Type, then
                // application/octet-stream. For example, "text/html; charset=utf-8" becomes
                // "text/html".
                val mt = (mimeType?.takeIf { it.isNotBlank() } ?: c.contentType ?: "application/octet-stream")
                    .substringBefore(';')
                    .trim()
                // Replacing '/' keeps the guessed name a single path component inside the download
                // folder.
                val name = URLUtil.guessFileName(
                    url,
                    contentDisposition ?: c.getHeaderField("Content-Disposition"),
                    mt,
                ).replace('/', '_')
                // A fresh UUID folder for each download stops two files with the same guessed name
                // from overwriting each other.
                val d = File(context.cacheDir, "vibe-downloads/${UUID.randomUUID()}")
                d.mkdirs()
                val out = File(d, name)
                c.inputStream.use { input -> out.outputStream().use { input.copyTo(it, 8192) } }
                out to mt
            }
        // conn is set before the request is sent, so the connection is released on success and on
        // failure alike.
        conn?.disconnect()
        handler.post(TaskRunnable(8, result, context))
    }
}
