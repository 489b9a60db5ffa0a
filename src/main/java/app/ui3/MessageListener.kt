package app.ui3

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import app.ui.openExternalLink

/**
 * Messages the page of [host] posts to the app through `window.dalnetor.postMessage`. Kind 0 (a
 * link page): the page hands over an https link to open outside the web view.
 */
class MessageListener(
    private val host: String,
    private val context: Context,
    private val cookieManager: CookieManager,
    private val kind: Int,
) : WebViewCompat.WebMessageListener {
    override fun onPostMessage(
        view: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy,
    ) {
        if (kind != 0 || !isMainFrame || !sourceOrigin.host.equals(host, ignoreCase = true)) return
        val link = message.data?.let(Uri::parse) ?: return
        if (link.scheme == "https") {
            // The session cookies of the page stay in the web view; the link opens without them.
            cookieManager.flush()
            context.openExternalLink(link)
        }
    }
}
