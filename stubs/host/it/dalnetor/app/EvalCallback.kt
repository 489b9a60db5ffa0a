// Stand-in for the Tauri host's script-result callback: passes the result of an evaluated script
// back to the native side under its callback id.
package it.dalnetor.app

import android.webkit.ValueCallback

class EvalCallback(val webView: RustWebView, val callbackId: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Rust.onEval(callbackId, value)
    }
}
