/*
 * Decides how a WebView download is fetched. Links that pass isSameHttpsHost go to
 * downloadToCache. Any other scheme than http or https ends with a toast. On Android Q and later
 * the file is queued in DownloadManager into public Downloads with the guessed name, user agent
 * and cookies. If that is skipped or throws, the URL is opened with ACTION_VIEW, and a toast
 * follows only if that also fails.
 */
package app.ui3

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.widget.Toast
import app.ui.downloadToCache
import app.ui.isSameHttpsHost

/**
 * Загрузки из WebView: ссылки своего хоста скачиваем сами, остальные — через [DownloadManager]
 * или во внешнем приложении.
 */
class DownloadHandler(
    val allowedHost: String,
    val context: Context,
    val cookieManager: CookieManager,
) : DownloadListener {

    override fun onDownloadStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long,
    ) {
        val uri = Uri.parse(url)
        if (uri.isSameHttpsHost(allowedHost)) {
            downloadToCache(context, cookieManager, url, userAgent, contentDisposition, mimeType)
            return
        }
        val mt = mimeType
        val target = Uri.parse(url)
        // Only http and https go on to DownloadManager or the ACTION_VIEW fallback; other schemes
        // stop here.
        if (target.scheme != "https" && target.scheme != "http") {
            Toast.makeText(context, "Этот файл скачать не получится", Toast.LENGTH_SHORT).show()
            return
        }
        val guessed =
            URLUtil.guessFileName(url, contentDisposition, mimeType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Building and enqueuing run inside runCatching. Any exception, including a failed
            // cast of the download service, falls through to the ACTION_VIEW path below instead of
            // ending the method.
            val tryAndroid =
                runCatching {
                    val dm = DownloadManager.Request(target)
                        .setTitle(guessed)
                        .setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                        )
                        .setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS,
                            guessed,
                        )
                    (mt?.takeIf { it.isNotBlank() })?.let { dm.setMimeType(it) }
                    // DownloadManager makes its own request, so the WebView's user agent and the
                    // cookies stored for this URL are copied onto it.
                    userAgent?.let { dm.addRequestHeader("User-Agent", it) }
                    cookieManager.getCookie(url)?.let { dm.addRequestHeader("Cookie", it) }
                    val dm2 = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    dm2.enqueue(dm)
                }
            if (tryAndroid.isSuccess) {
                Toast.makeText(
                    context,
                    "Скачиваю «$guessed» в «Загрузки»",
                    Toast.LENGTH_SHORT,
                ).show()
                return
            }
        }
        // This is reached below Android Q or when enqueuing failed. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity work from a context that is not an Activity.
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, target)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }.onFailure {
            Toast.makeText(context, "Этот файл скачать не получится", Toast.LENGTH_SHORT).show()
        }
    }
}
