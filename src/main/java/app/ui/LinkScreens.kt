/*
 * Shows a vibe's web page full screen under its top bar, and provides the web helpers its web view
 * clients call. LinkErrorCard lays out the top bar over WebViewContent and passes it a reload
 * counter. WebViewContent keeps one WebSession per url, whose state drives the web view, progress
 * bar, failure panel, file chooser and external-link dialog. The remaining functions check hosts,
 * open links outside the app, read the vibe status JSON and start cookie-carrying downloads on a
 * background thread.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import org.json.JSONArray
import org.json.JSONObject
import app.paywall.Spent
import app.paywall.Wallet
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.LocalFontFamily
import app.ui2.Dimens.controlHeight as TopBarHeight
import app.ui3.FileDownloadTask
import it.dalnetor.app.BootClock
import app.ui3.VibeLinkTopBar
import app.ui3.VibeManifest
import app.ui3.WebSession
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import app.home.DispatchTask
import app.invite.ActionCallback
import app.invite.DispatchLambda

/** Shows a vibe link page in a web view under its top bar. */
@Composable
fun LinkErrorCard(
    vibe: VibeManifest,
    onClose: () -> Unit,
) {
    val colors = LocalAppTheme.current
    val density = LocalDensity.current
    // The bar's height is the shared control height plus 16 dp; the same value sizes
    // VibeLinkTopBar and offsets the web content, so the two stay aligned.
    val topBarHeight = TopBarHeight + 16.dp
    val statusBarHeight = with(density) { WindowInsets.statusBars.getTop(density).toDp() }
    // Keyed on Unit, so the open step is recorded once each time this screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        BootClock.recordStep("vibe.${vibe.id}.open")
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(colors.background, RectangleShape)
            .navigationBarsPadding()
    ) {
        // Bumped by the top bar to make the web view reload.
        var reloadKey by remember { mutableIntStateOf(0) }
        // The top padding of status bar plus bar height starts the page below the bar. The host of
        // vibe.url becomes startPath, and is null when vibe.url is null or has no host.
        WebViewContent(
            url = vibe.id,
            title = vibe.url ?: "",
            startPath = vibe.url?.let { Uri.parse(it).host },
            modifier = Modifier
                .fillMaxSize()
                .padding(top = statusBarHeight + topBarHeight)
                .imePadding()
                .testTag("vibe-link-" + vibe.id),
            reloadKey = reloadKey,
        )
        // Drawn after the web content inside the same Box, so it sits on top of it.
        VibeLinkTopBar(
            vibe = vibe,
            height = topBarHeight,
            onClose = onClose,
            onReload = { reloadKey++ },
        )
    }
}

/** Shows the web view content for a link screen, with a progress bar, a failure panel and a prompt for external links. */
@Composable
fun WebViewContent(
    url: String,
    title: String,
    modifier: Modifier,
    startPath: String? = null,
    reloadKey: Int = 0,
) {
    val colors = LocalAppTheme.current
    val context = LocalContext.current
    // Keyed on url, so a new url gets a fresh WebSession and drops the old one's loading, progress
    // and error state.
    val session = remember(url) { WebSession() }

    // The key starts at 0, so the first composition does nothing; each press of reload in the top
    // bar raises it (0 to 1, 1 to 2, and so on) and reloads the current page.
    LaunchedEffect(reloadKey) {
        if (reloadKey > 0) session.webView?.reload()
    }

    // Holds the web page's pending file-chooser callback between launching the picker and getting
    // its result.
    val filePathCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    val fileChooserLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        filePathCallback.value?.onReceiveValue(
            WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
        )
        // Cleared after delivery so the same callback is never answered twice; a cancelled picker
        // still delivers whatever parseResult returns for that result.
        filePathCallback.value = null
    }
    // Reassigned on every recomposition so the session always calls the current launcher; the
    // callback must be stored before the launch so the result handler can find it.
    session.listener = { callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams ->
        filePathCallback.value = callback
        fileChooserLauncher.launch(params.createIntent())
    }

    // Back is intercepted only while session.loading is true and no error is shown; otherwise it
    // passes on to the enclosing handlers.
    BackHandler(session.loading.value && session.error.value == null) { session.webView?.goBack() }

    Box(modifier.background(colors.background, RectangleShape)) {
        AndroidView(
            factory = { viewContext -> DispatchLambda(4, title, session, startPath, colors, url).invoke(viewContext) as WebView },
            modifier = Modifier.fillMaxSize(),
            onRelease = { webView -> ActionCallback(21, session).invoke(webView) },
        )

        // Reading the state here recomposes this screen as loading advances.
        val progress = session.progress.intValue
        // Hidden at 0 and 100, so the bar appears only while a page is partway loaded and never
        // over the failure panel. For example 40 draws a bar at 0.4 of the width.
        if (progress in 1..99 && session.error.value == null) {
            LinearProgressIndicator(
                progress = { session.progress.intValue / 100f },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(2.dp),
                color = colors.accent,
                trackColor = Color.Transparent,
                drawStopIndicator = {},
            )
        }

        val error = session.error.value
        // The panel fills the Box with an opaque background, so it hides the web view while an
        // error is set.
        if (error != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colors.background, RectangleShape)
                    .padding(horizontal = 32.dp)
                    .testTag("vibe-link-failed"),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    imageVector = Icons.Outlined.CloudOff,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = colors.textSecondary,
                )
                Text(
                    text = "Сайт не открылся",
                    color = colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 19.sp,
                        fontWeight = FontWeight(700),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = (-0.01).em,
                    ),
                )
                // Shows only the host when the error text parses as a URI with one; otherwise the
                // whole error text is shown.
                val host = Uri.parse(error.toString()).host ?: error.toString()
                Text(
                    text = host,
                    color = colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        fontSize = 13.sp,
                        fontWeight = FontWeight(500),
                        fontFamily = LocalFontFamily.current,
                        letterSpacing = 0.em,
                    ),
                )
                // The error text is passed along with the session when retry is pressed.
                AppComponents.PillButton(
                    text = "Повторить",
                    contentColor = colors.accent,
                    containerColor = colors.accent.copy(alpha = 0.14f),
                    modifier = Modifier.testTag("vibe-link-retry"),
                    onClick = { DispatchTask(28, session, error.toString()).invoke() },
                )
            }
        }
    }

    // A non-null pendingUrl opens a confirmation dialog; every button and dismissal sets it back
    // to null, which closes the dialog.
    val pendingUri = session.pendingUrl.value?.let(Uri::parse)
    if (pendingUri != null) {
        // intent: links keep only their data and are stripped of an explicit target.
        val intent = remember(pendingUri) {
            // A malformed link makes parseUri throw; runCatching turns that into a null intent,
            // and the dialog then only closes when confirmed.
            runCatching {
                if (pendingUri.scheme.equals("intent", ignoreCase = true)) {
                    Intent.parseUri(pendingUri.toString(), Intent.URI_INTENT_SCHEME).apply {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        component = null
                        selector = null
                    }
                } else {
                    // Any other scheme becomes a plain browsable view intent for the link.
                    Intent(Intent.ACTION_VIEW, pendingUri).addCategory(Intent.CATEGORY_BROWSABLE)
                }
            }.getOrNull()
        }
        // Launching uses the composition's context without FLAG_ACTIVITY_NEW_TASK, and a launch
        // failure, such as no app for the link, is swallowed without a message.
        AlertDialog(
            onDismissRequest = { session.pendingUrl.value = null },
            confirmButton = {
                TextButton(onClick = {
                    session.pendingUrl.value = null
                    if (intent != null) runCatching { context.startActivity(intent) }
                }) {
                    Text("Открыть")
                }
            },
            dismissButton = {
                TextButton(onClick = { session.pendingUrl.value = null }) {
                    Text("Отмена")
                }
            },
            title = { Text("Открыть во внешнем приложении?") },
            text = { Text(pendingUri.toString()) },
        )
    }
}

/** Returns the Firebase messaging preferences. */
fun getMessagingPrefs(context: Context): SharedPreferences {
    // Falls back to the given context when it has no application context.
    val appContext = context.applicationContext ?: context
    return appContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
}

/** Whether the uri is an https link to the given host on the default port. */
fun isSameHttpsHost(target: Uri, baseHost: String?): Boolean =
    baseHost != null &&
    target.scheme.equals("https", ignoreCase = true) &&
    target.host.equals(baseHost, ignoreCase = true) &&
    (target.port == -1 || target.port == 443)

/** Parses the vibe status JSON. */
fun parseVibeStatus(json: JSONObject): Wallet {
    // Missing objects and arrays become empty ones, so absent sections produce default values
    // rather than exceptions.
    val limits = json.optJSONObject("plus") ?: JSONObject()
    val usage = json.optJSONObject("brain") ?: JSONObject()
    val recent = usage.optJSONArray("spent") ?: JSONArray()
    val published = json.optJSONArray("vibes_owned") ?: JSONArray()
    // A missing or non-numeric builds_left or answers_left gives 0, and a missing or non-boolean
    // plus.active gives false. A "spent" entry that is not an object, though, throws out of the
    // whole parse.
    return Wallet(
        buildsLeft = try { json.getInt("builds_left") } catch (e: Exception) { 0 },
        plusActive = try { limits.getBoolean("active") } catch (e: Exception) { false },
        plusUntil = limits.optString("until", "").let { if (it.isBlank() || it == "null") null else it },
        answersLeft = try { usage.getInt("answers_left") } catch (e: Exception) { 0 },
        spent = (0 until recent.length()).mapTo(ArrayList()) { i ->
            val item = recent.getJSONObject(i)
            // A missing kind becomes "" and a missing share becomes NaN, so an absent share is
            // distinct from 0.
            Spent(
                kind = item.optString("kind", ""),
                share = item.optDouble("share", Double.NaN),
            )
        },
        vibesOwned = (0 until published.length()).mapTo(ArrayList()) { i -> published.getString(i) },
    )
}

/** Opens a link in an external app or browser, showing a toast on failure. */
fun openExternalLink(context: Context, uri: Uri) {
    // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an activity,
    // such as the application context.
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, uri)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }.onFailure {
        // Any failure to start, including no app able to handle the link, ends here instead of
        // crashing.
        Toast.makeText(context, "Не получилось открыть ссылку", Toast.LENGTH_SHORT).show()
    }
}

/** Downloads a file with the session cookies. */
fun downloadWithCookies(
    context: Context,
    cookieManager: CookieManager,
    url: String,
    mimeType: String,
    contentDisposition: String,
    userAgent: String,
) {
    // The download task gets the application context, so the background thread does not keep the
    // caller's context alive.
    val appContext = context.applicationContext
    // A main-looper handler is passed in so the task has a way back to the UI thread.
    val handler = Handler(Looper.getMainLooper())
    // The toast appears at once, before the download starts; every call starts its own new thread.
    Toast.makeText(context, "Готовлю файл…", Toast.LENGTH_SHORT).show()
    Thread(
        FileDownloadTask(
            handler = handler,
            url = url,
            cookieManager = cookieManager,
            mimeType = mimeType,
            userAgent = userAgent,
            contentDisposition = contentDisposition,
            context = appContext,
        )
    ).start()
}

/** [isSameHttpsHost] in the form the web view clients call it. */
@JvmName("isSameHttpsHostOf")
fun Uri.isSameHttpsHost(baseHost: String?): Boolean = isSameHttpsHost(this, baseHost)

/** [openExternalLink] in the form the web view clients call it. */
@JvmName("openExternalLinkIn")
fun Context.openExternalLink(uri: Uri) = openExternalLink(this, uri)

/** Downloads [url] into the cache with the web view's cookies ([downloadWithCookies], its arguments in the download listener's order). */
fun downloadToCache(
    context: Context,
    cookieManager: CookieManager,
    url: String,
    userAgent: String?,
    contentDisposition: String?,
    mimeType: String?,
) = downloadWithCookies(context, cookieManager, url, mimeType.orEmpty(), contentDisposition.orEmpty(), userAgent.orEmpty())
