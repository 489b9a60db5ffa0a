/*
 * Records where a finger first touches the WebView, in dp, into point[0] and point[1], then calls
 * onTouchDown. When queryElement is set, it also evaluates a script that asks the page about the
 * element under that point. Each query clears successListener and increments requestCounter, and
 * the callback receives that request's number along with both refs. Returning false leaves the
 * touch for the WebView to handle normally.
 */
package app.family.ui

import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import kotlin.jvm.internal.Ref
import app.webview.js.WebViewSupport as AppAgentRuntime

/** Records touch-down coordinates (in dp) and optionally queries the touched element via JavaScript. */
class WebViewTouchListener(
    @JvmField val webView: WebView,
    @JvmField val point: DoubleArray,
    @JvmField val onTouchDown: () -> Unit,
    @JvmField val queryElement: Boolean,
    @JvmField val successListener: Ref.ObjectRef<Any?>,
    @JvmField val requestCounter: Ref.IntRef
) : View.OnTouchListener {

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Only the first finger touching down is recorded.
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            val webView = this.webView
            val density = webView.resources.displayMetrics.density
            // Pixels are divided by screen density, so x = 300 px at density 3.0 is stored as
            // 100.0 dp.
            val dX = (motionEvent.x / density).toDouble()
            val dArr = this.point
            dArr[0] = dX
            dArr[1] = (motionEvent.y / density).toDouble()
            onTouchDown.invoke()
            if (this.queryElement) {
                val objectRef = this.successListener
                // The previous query's result is dropped before a new request starts.
                objectRef.element = null
                val intRef = this.requestCounter
                // Pre-increment gives this request a number one above any earlier one.
                val i = ++intRef.element
                webView.evaluateJavascript(AppAgentRuntime.buildElementQueryScript(dArr[0], dArr[1]), EvaluationCallback(i, intRef, objectRef))
            }
        }
        return false
    }
}
