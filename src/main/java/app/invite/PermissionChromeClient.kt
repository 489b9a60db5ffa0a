/*
 * Gates a WebView's geolocation and permission requests by host, and hands file picking to a
 * callback supplied by the caller. Requests whose origin host differs from allowedHost are refused
 * at once. The rest are posted to the WebView's thread as tasks, each given the shared location
 * state, the permission launcher and the context.
 */
package app.invite

import android.content.Context
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.family.ui.SwitchTask
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

class PermissionChromeClient(
    private val fileChooserCallback: (ValueCallback<Array<Uri>>?) -> Unit,
    private val allowedHost: String,
    private val webViewScreen: WebView,
    private val locationState: MutableState<GeolocationPermissions.Callback?>,
    private val requestHandler: ActivityResultLauncher<Array<String>>,
    private val context: Context,
) : WebChromeClient() {

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback,
    ) {
        // Denies with retain false, so the choice is not remembered and the page may prompt again.
        if (Uri.parse(origin).host != allowedHost) {
            return callback.invoke(origin, false, false)
        }

        webViewScreen.post(
            BridgeTask(
                callback,
                origin,
                locationState as MutableState<Any?>,
                requestHandler,
                context,
            )
        )
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        // An origin with no host also fails this match and is denied.
        if (request.origin.host != allowedHost) {
            return request.deny()
        }

        webViewScreen.post(
            SwitchTask(
                request,
                locationState,
                requestHandler,
                context,
                2,
            )
        )
    }

    override fun onShowFileChooser(
        view: WebView,
        cb: ValueCallback<Array<Uri>>,
        params: FileChooserParams,
    ): Boolean {
        // Returning true takes over the chooser, so the callback must later receive the picked
        // URIs or null, or the page cannot open another chooser.
        fileChooserCallback(cb)
        return true
    }
}
