package app.ui3

import org.json.JSONObject

/**
 * Hands a value to the page as a window.__dalnetorEvent: kind 0 the dictation state
 * ({"text", "final", "error"}) as 'speech', kind 2 the tapped header button as 'header' ({"id"}).
 */
class BridgePostCallback(private val bridge: JsBridge, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val (name, detail) = when (kind) {
            0 -> "speech" to (value as JSONObject)
            else -> "header" to JSONObject().put("id", (value as? HeaderButton)?.id ?: value.toString())
        }
        val script = "window.__dalnetorEvent&&window.__dalnetorEvent('$name',$detail)"
        // Dictation callbacks may come from any thread; the web view is touched on the main one.
        bridge.mainHandler.post { bridge.webView?.evaluateJavascript(script, null) }
    }
}
