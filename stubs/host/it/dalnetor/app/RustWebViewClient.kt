// Stand-in for the Tauri host's web view client: remembers the page the web view is showing.
package it.dalnetor.app

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class RustWebViewClient : WebViewClient() {
    @Volatile
    var currentPage: String = "about:blank"

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        currentPage = url
        super.onPageStarted(view, url, favicon)
    }
}
