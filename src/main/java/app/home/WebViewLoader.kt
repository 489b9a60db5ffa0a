package app.home

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import app.ui.VibeWebSupport
import app.ui3.JsBridge
import app.ui3.VibeManifest
import app.family.ui.ViewActions
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Loads [request] in an invisible 2x2 WebView attached behind the activity content,
 * registers a fresh completion signal for it in [WidgetStore.pendingCallbacks] (completing any previous
 * one with false) and reports through [onReady] whether it finished within [timeoutMillis].
 */
class WebViewLoader(
    private val timeoutMillis: Long,
    private val request: VibeManifest,
    private val activity: Activity,
    private val onReady: (loaded: Boolean) -> Unit
) : Runnable {
    override fun run() {
        val request = request
        val activity = activity
        val timeout = timeoutMillis
        val onComplete = onReady

        val bridge = JsBridge(request, ViewActions(24))
        val webView: WebView = VibeWebSupport.createWebView(activity, request, bridge)
        bridge.webView = webView
        webView.alpha = 0f

        val container = activity.window.decorView as ViewGroup
        // Index 0 puts the WebView behind the existing content, and zero alpha at 2x2 keeps it out
        // of sight.
        container.addView(webView, 0, ViewGroup.LayoutParams(2, 2))

        val key = request.id
        val cache = WidgetStore.pendingCallbacks
        val deferred: CompletableDeferred<Boolean>
        synchronized(cache) {
            // Only one signal exists per manifest id. An earlier waiter for the same id is
            // released with false before the new one replaces it, all under the cache lock.
            cache.remove(key)?.complete(false)
            deferred = CompletableDeferred()
            cache[key] = deferred
        }

        // The main dispatcher is used because the WebView is removed and destroyed here after the
        // wait.
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            webViewDisposer(timeout, container, webView, onComplete, deferred)
        }
    }
}
