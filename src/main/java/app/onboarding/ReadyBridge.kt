package app.onboarding

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import app.invite.BackgroundTask

internal class ReadyBridge(private val onReady: () -> Unit) {
    /**
     * JavaScript interface calls arrive off the main thread, so this handler posts to the main
     * looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Called from page JavaScript; hands off to the main thread
    @JavascriptInterface
    fun ready() { handler.post(BackgroundTask(5, onReady)) }
}
