/*
 * Pushes a request's launch payload into the page once for each new seq value. A null request is
 * ignored, and a repeated seq changes nothing. tokens and lastTimestamp are updated even when no
 * WebView is attached.
 */
package app.ui3

import org.json.JSONObject

internal fun launchWebRequest(request: BridgeRequest?, host: JsBridge) {
    request ?: return
    val payload = request.launch
    val stamp = request.seq
    if (stamp != host.lastTimestamp) {
        host.tokens = payload
        host.lastTimestamp = stamp
        host.webView?.let { view ->
            val params = JSONObject(payload)
            view.evaluateJavascript("window.__dalnetorLaunch&&window.__dalnetorLaunch($params)", null)
        }
    }
}
