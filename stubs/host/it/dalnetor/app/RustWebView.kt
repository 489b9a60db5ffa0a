// Stand-in for the Tauri host's web view: a plain android.webkit.WebView with an id and a counter
// of the scripts evaluated in it.
package it.dalnetor.app

import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView

class RustWebView(context: Context) : WebView(context) {
    init {
        id = View.generateViewId()
        settings.javaScriptEnabled = true
    }

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        counter++
        super.evaluateJavascript(script, resultCallback)
    }

    companion object {
        @JvmField
        var counter = 0
    }
}
