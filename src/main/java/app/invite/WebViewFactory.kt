/*
 * Creates and configures the WebView that hosts the comm web app for one route. It turns on
 * scripts and DOM storage and exposes a WebViewBridge to page scripts under a fixed global name.
 * It builds one bootstrap JSON holding the access token, theme name, platform and insets. That
 * JSON goes to VibeWebViewClient and, where the device supports it, into a document-start script.
 * All of this is attached before loadUrl, so the first page load already sees it.
 */
package app.invite

import androidx.activity.result.ActivityResultLauncher
import android.content.Context
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.ui2.ColorPalette
import org.json.JSONObject

/** Builds the WebView with bridge + chrome callbacks. */
class WebViewFactory(
    val theme: ColorPalette,
    val bridgeCallback: () -> Unit,
    val darkTheme: Boolean,
    val insetTop: Int,
    val insetBottom: Int,
    val host: String,
    val route: BaseItem,
    val onEvent: (Any?) -> Unit,
    val chromeCallbacks: MutableState<GeolocationPermissions.Callback?>,
    val filePicker: ActivityResultLauncher<Array<String>>,
    val context: Context,
) : Function1<Context, WebView> {
    override fun invoke(ctx: Context): WebView {
        val webView =
            WebView(ctx).apply {
                // The background is set before any page loads, so the view shows the theme color
                // until content paints.
                setBackgroundColor(theme.background.toArgb())
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    mediaPlaybackRequiresUserGesture = false
                    setGeolocationEnabled(true)
                    // File and content URLs stay blocked even though scripts are enabled.
                    allowFileAccess = false
                    allowContentAccess = false
                }
                addJavascriptInterface(
                    WebViewBridge(bridgeCallback),
                    "DalnetorCommAndroid",
                )
                val bootstrapJson = JSONObject()
                // A missing token becomes an empty string, so the "token" key is always present.
                bootstrapJson.put(
                    "token",
                    DalnetorSession.getAccessToken().orEmpty(),
                )
                val theme2 =
                    if (darkTheme) {
                        "dark"
                    } else {
                        "light"
                    }
                bootstrapJson.put("theme", theme2)
                bootstrapJson.put("platform", "android")
                val insets = JSONObject()
                insets.put("top", insetTop)
                insets.put("bottom", insetBottom)
                bootstrapJson.put("insets", insets)
                // The ctx passed to invoke goes to this client, while the chrome client receives
                // the constructor's context.
                webViewClient = VibeWebViewClient(host, ctx, bootstrapJson, 0)
                webChromeClient =
                    PermissionChromeClient(
                        onEvent,
                        host,
                        this,
                        chromeCallbacks,
                        filePicker,
                        context,
                    )
                // Earlier-than-page global bootstrap on the host bridge origin.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
                    WebViewCompat.addDocumentStartJavaScript(
                        this,
                        "window.__dalnetorComm=$bootstrapJson;",
                        setOf("https://$host"),
                    )
                }
                // The route name travels in the URL fragment after '#'.
                loadUrl(DalnetorSession.baseUrl + "/api/comm/app#${route.name}")
            }
        return webView
    }
}
