// Stand-in for the Tauri host's activity (the host program is not rebuilt here): it sets up the
// app's web view and its JS-to-native bridge, then leaves the window to the app (MainActivity).
// A FragmentActivity (so a ComponentActivity) so that biometric prompts can attach to it.
package it.dalnetor.app

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

abstract class TauriActivity : FragmentActivity() {
    lateinit var webView: RustWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val client = RustWebViewClient()
        webView = RustWebView(this)
        webView.webViewClient = client
        webView.addJavascriptInterface(Ipc(webView, client), "ipc")
        setContentView(webView)
    }
}
