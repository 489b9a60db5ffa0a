package app.ui3

import java.net.HttpURLConnection
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.isSameHttpsHost
import app.ui.openExternalLink
import it.dalnetor.app.BootClock

/**
 * Страница сайта: http(s)-ссылки главного фрейма на чужой хост открываются снаружи, прочие
 * схемы уходят в состояние. Ошибки загрузки и HTTP 4xx/5xx на главном фрейме пишем в
 * состояние.
 */
class NavigationClient(
    val allowedHost: String?,
    val context: Context,
    val state: WebSession,
    val label: String,
) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // loading stores canGoBack. It is refreshed on start, finish and history updates so it
        // follows the back stack.
        state.loading.value = view.canGoBack()
    }

    override fun onPageFinished(view: WebView, url: String) {
        state.loading.value = view.canGoBack()
        // Отметка о загрузке страницы.
        BootClock.recordStep("vibe.$label.loaded")
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        state.loading.value = view.canGoBack()
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError,
    ) {
        // Subresource errors are ignored. Only a main-frame failure records its URL.
        if (request.isForMainFrame) {
            state.currentUrl.value = request.url.toString()
        }
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        resp: WebResourceResponse,
    ) {
        if (!request.isForMainFrame) return
        val code = resp.statusCode
        // Responses below 400 are not treated as errors.
        if (code < HttpURLConnection.HTTP_BAD_REQUEST) return
        // Keys are lowercased because header names are case-insensitive, so "CF-Mitigated" still
        // matches.
        val headers = resp.responseHeaders.orEmpty()
            .mapKeys { it.key.lowercase() }
        // Проверка Cloudflare (cf-mitigated или 403/503 от cloudflare) ошибкой не считается.
        if (headers.containsKey("cf-mitigated")) return
        val server = headers["server"]
        if (server != null && server.contains("cloudflare", ignoreCase = true) && code in setOf(403, 503)) return
        state.currentUrl.value = request.url.toString()
    }

    // http(s) на чужой хост в главном фрейме — во внешнее приложение; прочие неизвестные схемы
    // не грузим, а при переходе главного фрейма или по жесту отдаём в состояние.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val u = request.url
        // A URL without a scheme is left for the WebView to load.
        val scheme = u.scheme?.lowercase() ?: return false
        if (
            scheme == "javascript" ||
            scheme == "about" ||
            scheme == "data" ||
            scheme == "blob"
        ) {
            // These schemes always stay inside the WebView.
            return false
        }
        if (
            scheme == "http" || scheme == "https"
        ) {
            val ah = allowedHost
            // With a null allowedHost every http(s) link stays in the WebView. Subframes are never
            // sent outside.
            if (ah != null && request.isForMainFrame && !u.isSameHttpsHost(ah)) {
                context.openExternalLink(u)
                return true
            }
            return false
        }
        // Unknown schemes are never loaded here. Only main-frame or user-gesture requests are
        // reported, so background iframes stay silent.
        if (request.isForMainFrame || request.hasGesture()) state.error.value = u
        return true
    }
}
