package app.invite

import android.net.Uri
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import app.family.ui.ViewActions
import app.ui2.LocalAppTheme

/**
 * The comm web app over the tabs while a route is open (DalnetorSession.open: a room, a new room):
 * WebViewFactory's view of the backend's web app at that route. The page's close (its bridge) and
 * back clear the route (ViewActions 6); its location and file requests go through the launchers here.
 */
object CommAppScreen {
    @JvmStatic
    @Composable
    fun Show() {
        val route = DalnetorSession.incomingCall.value ?: return
        val palette = LocalAppTheme.current
        val context = LocalContext.current
        val dark = isSystemInDarkTheme()
        val close = remember { ViewActions(6) }
        val pending = remember { mutableStateOf<GeolocationPermissions.Callback?>(null) }
        val chooser = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
        // WebUiUtils.requestPermissions leaves its answer handler in the pending state.
        val permissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            @Suppress("UNCHECKED_CAST")
            ((pending as androidx.compose.runtime.MutableState<Any?>).value as? (Any?) -> Any?)?.invoke(granted)
            (pending as androidx.compose.runtime.MutableState<Any?>).value = null
        }
        val files = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
            chooser.value?.onReceiveValue(uris.toTypedArray())
            chooser.value = null
        }
        BackHandler { close.invoke() }
        val host = Uri.parse(DalnetorSession.baseUrl).host.orEmpty()
        val factory = remember(route) {
            WebViewFactory(palette, { close.invoke(); Unit }, dark, 0, 0, host, route, { callback ->
                @Suppress("UNCHECKED_CAST")
                chooser.value = callback as ValueCallback<Array<Uri>>?
                files.launch(arrayOf("*/*"))
            }, pending, permissions, context)
        }
        AndroidView(factory, Modifier.fillMaxSize().testTag("comm.app"))
    }
}
