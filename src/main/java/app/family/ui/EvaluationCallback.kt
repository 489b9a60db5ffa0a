package app.family.ui

import android.webkit.ValueCallback
import app.webview.js.WebViewSupport
import kotlin.jvm.internal.Ref

/** The reply of the element query a touch-down sent: kept as the last hit only while it answers the newest touch. */
class EvaluationCallback(
    @JvmField val request: Int,
    @JvmField val requestCounter: Ref.IntRef,
    @JvmField val hit: Ref.ObjectRef<Any?>
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        if (request == requestCounter.element) hit.element = WebViewSupport.parseElementInfo(value)
    }
}
