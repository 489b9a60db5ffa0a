/*
 * Handles a long press on a WebView at a stored point. It uses an already known hit in native
 * mode, or otherwise asks the page for the element at that point.
 */
package app.family.ui

import android.view.HapticFeedbackConstants
import android.view.View
import android.webkit.WebView
import app.webview.js.WebViewSupport
import kotlin.jvm.internal.Ref

class WebLongClickListener(
    val point: DoubleArray,
    val action: () -> Boolean,
    val isNative: Boolean,
    val holder: Ref.ObjectRef<MarkHit?>,
    val webView: WebView,
    val listener: (Double, Double, MarkHit) -> Unit
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        val x = point[0]
        val y = point[1]
        // When action returns false, the press is left unconsumed and nothing else happens.
        if (!action()) return false

        if (isNative) {
            val hit = holder.element ?: return false
            webView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            listener(x, y, hit)
            // A hit whose field flag is true returns false, leaving the long click unconsumed
            // after the listener has run.
            return !hit.field
        }

        webView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // The lookup is asynchronous, so the listener runs later from LongClickResult, while the
        // press is consumed at once.
        webView.evaluateJavascript(WebViewSupport.buildElementQueryScript(x, y), LongClickResult(listener, x, y))
        return true
    }
}
