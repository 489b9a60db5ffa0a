/*
 * Queues WebView loading on the main looper: link manifests report false to onReady at once, and
 * any other manifest gets a WebViewLoader posted to the shared handler.
 */
package app.home

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.ui3.VibeManifest

object MainThread {

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    fun postUnlessBlocked(timeoutMillis: Long, request: VibeManifest, activity: Activity, onReady: (Boolean) -> Unit) {
        if (request.isLink()) {
            onReady(false)
            return
        }
        val loader = WebViewLoader(timeoutMillis, request, activity, onReady)
        handler.post(loader)
    }
}
