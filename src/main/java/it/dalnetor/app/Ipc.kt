package it.dalnetor.app

import android.webkit.JavascriptInterface

/** Мост JS → Rust: сообщения из WebView передаются в нативный обработчик. */
class Ipc(val webView: RustWebView, val webViewClient: RustWebViewClient) {
    @JavascriptInterface
    fun postMessage(message: String?) {
        // Null messages are dropped without reaching native code.
        if (message == null) return
        Rust.ipc(webView.id, webViewClient.currentPage, message)
    }
}
