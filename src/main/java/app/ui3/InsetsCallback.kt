/*
 * Applies the theme flag to a WebView on every call. The insets value is sent to the page as an
 * 'insets' event, with top set to it and bottom set to 0, only when it differs from the bridge's
 * stored counter.
 */
package app.ui3

import android.webkit.WebView
import org.json.JSONObject

class InsetsCallback(
    private val bridge: JsBridge,
    private val theme: Boolean,
    private val insets: Int,
) : (Any?) -> Any? {
    override fun invoke(target: Any?): Any? {
        val wv = target as WebView

        bridge.setDarkTheme(wv, theme)

        // The counter is updated before sending, so repeating the same value sends nothing.
        if (insets != bridge.resultCounter) {
            bridge.resultCounter = insets
            val detail = JSONObject()
            detail.put("top", bridge.resultCounter)
            detail.put("bottom", 0)
            val js =
                "window.__dalnetorEvent&&window.__dalnetorEvent('insets'," + detail.toString() + ")"
            wv.evaluateJavascript(js, null)
        }

        return Unit
    }
}
