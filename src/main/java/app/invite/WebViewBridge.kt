package app.invite

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import org.json.JSONObject

// WebViewBridge — JS-мост WebView: post({"type":"close"}) вызывает onClose,
//   post({"type":"share", ...}) шэрит text/url через ProfileShareTask; всё на главном потоке.
class WebViewBridge(val onClose: () -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    /**
     * JS calls arrive on a WebView thread, hence the posts to the main handler.
     */
    @JavascriptInterface
    @Suppress("unused")
    fun post(json: String) {
        // Invalid JSON and unknown types are ignored.
        val o = runCatching { JSONObject(json) }.getOrNull() ?: return
        val type = o.optString("type", "")
        if (type == "close") handler.post(BackgroundTask(0, onClose))
        else if (type == "share") handler.post(ProfileShareTask(o, 0))
    }
}
