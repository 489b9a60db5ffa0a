/*
 * Sends a draft's text into the page once it loads and keeps the page from navigating.
 */
package app.onboarding

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

internal class PageWebViewClient(val state: DraftText) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        state.isFinal = true
        // JSONObject.quote turns the text into a JS string literal, so quotes and newlines stay
        // intact.
        view.evaluateJavascript("show(${JSONObject.quote(state.text)})", null)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean = true   // never follow any navigation
}
