package app.family.ui

import android.webkit.ValueCallback
import app.webview.js.WebViewSupport

/** The reply of the element query a long press sent: the mark listener gets the hit at the press point. */
class LongClickResult(
    @JvmField val listener: (Double, Double, MarkHit) -> Unit,
    @JvmField val x: Double,
    @JvmField val y: Double
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        listener(x, y, WebViewSupport.parseElementInfo(value))
    }
}
