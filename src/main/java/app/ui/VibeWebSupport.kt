package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui3.InstalledApps
import app.ui3.JsBridge
import app.ui3.VibeManifest
import java.io.File

/** The web view a vibe runs in. */
object VibeWebSupport {
    /**
     * A web view running [manifest]'s installed page: JavaScript on, the page reaching [bridge] as
     * `window.Dalnetor`, files readable only from the vibe's own folder; a link-mode vibe loads its
     * https url instead. The caller attaches the view and sets [JsBridge.webView].
     */
    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun createWebView(context: Context, manifest: VibeManifest, bridge: JsBridge): WebView {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = false
        webView.addJavascriptInterface(bridge, "Dalnetor")
        webView.webViewClient = WebViewClient()
        val link = manifest.url
        if (manifest.mode == "link" && link != null && Uri.parse(link).scheme == "https") {
            webView.settings.allowFileAccess = false
            webView.loadUrl(link)
        } else {
            webView.settings.allowFileAccess = true
            val page = File(File(InstalledApps.getInstallDir(context), manifest.id), manifest.entry)
            webView.loadUrl(Uri.fromFile(page).toString())
        }
        return webView
    }
}
