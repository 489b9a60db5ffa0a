/*
 * Keeps the parsed element info from a JavaScript result only when requestId still equals
 * versionRef, so replies to earlier requests are dropped.
 */
package app.family.ui

import android.webkit.ValueCallback
import app.webview.js.WebViewSupport
import kotlin.jvm.internal.Ref

class RequestIdCallback(
    val requestId: Int,
    val versionRef: Ref.IntRef,
    val resultRef: Ref.ObjectRef<MarkHit?>
) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        val rawResult = value
        if (requestId == versionRef.element) {
            resultRef.element = WebViewSupport.parseElementInfo(rawResult)
        }
    }
}
