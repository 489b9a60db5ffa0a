package app.home

import android.view.ViewGroup
import android.webkit.WebView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits for the load signal with a hard timeout, then tears down the WebView and
 * notifies whether it loaded.
 */
internal suspend fun webViewDisposer(
    timeoutMillis: Long,
    container: ViewGroup,
    webView: WebView,
    onReady: (loaded: Boolean) -> Unit,
    deferred: CompletableDeferred<Boolean>
) {
    var loaded = withTimeoutOrNull(timeoutMillis) {
        suspendWaiter(deferred)
    }
    // A timeout gives null and counts as not loaded. The view is removed and destroyed either way
    // before onReady runs.
    var loaded2 = loaded ?: false
    container.removeView(webView)
    webView.destroy()
    onReady(loaded2)
}
