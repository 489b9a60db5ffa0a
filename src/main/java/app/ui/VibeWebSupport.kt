package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.home.AppStateHolders
import app.home.ItemKind
import app.home.VibeDeleteRequest
import app.onboarding.StepSheetContent
import app.studio.DeepLinkParser
import app.studio.StoreApi
import app.studio.VibeLink
import app.ui2.LocalAppTheme
import app.ui3.BridgeRequest
import app.ui3.ChromeClientAdapter
import app.ui3.FixRequestStore
import app.ui3.FixSheetContent2
import app.ui3.InstalledApps
import app.ui3.JsBridge
import app.ui3.VibeManifest
import app.ui3.VibeSheetContent
import app.webview.js.WebViewSupport
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The web view a vibe runs in, and the view of an open vibe over the tabs. */
object VibeWebSupport {
    /** Opens the installed vibe [id] in the root's vibe tab: AppStateHolders' request, which the root's pendingSwitchJob takes. */
    @JvmStatic
    fun open(id: String) = AppStateHolders.setPermissionRequest(BridgeRequest(id, emptyMap()))

    /**
     * What the vibes put over the tabs: the fix sheet of FixRequestStore's selected draft, the fix
     * requests, and the undo bar of a removed vibe.
     */
    @Composable
    @JvmStatic
    fun VibeOverlays() {
        val ask = FixRequestStore.selectedDraft.value
        if (ask != null) FixSheet(ask.vibeId, ask.mark)
        FixRequests()
        VibeUndoBar()
    }

    /**
     * The fix requests sheet (StepSheetContent's, while FixRequestStore.sending is set: the count
     * card's tap) and the request FixRequestStore.sentDraftId names (a row's tap or a push).
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun FixRequests() {
        val theme = LocalAppTheme.current
        if (FixRequestStore.sending.value) {
            val close = { FixRequestStore.sending.value = false }
            ModalBottomSheet(onDismissRequest = close, containerColor = theme.background) {
                Column(Modifier.testTag("fix-requests")) { with(StepSheetContent(theme, close, 3)) { Content() } }
            }
        }
        val id = FixRequestStore.sentDraftId.value ?: return
        val shown = (FixRequestStore.fixRequests.value + FixRequestStore.pendingFixRequests.value).firstOrNull { it.id == id } ?: return
        ModalBottomSheet(onDismissRequest = { FixRequestStore.sentDraftId.value = null }, containerColor = theme.background) {
            FixRequestSheet(shown)
        }
    }

    /**
     * The open vibe [manifest]: its title row (VibeSheetContent, with the "more" menu) over its web
     * view and bridge (WebViewSupport.webViewContainer), started with [request]'s launch values.
     */
    @Composable
    @JvmStatic
    fun renderVibeView(manifest: VibeManifest, request: BridgeRequest?, onClose: () -> Unit) {
        val theme = LocalAppTheme.current
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        BackHandler(onBack = onClose)
        val help = remember(manifest.id) { mutableStateOf(false) }
        val expanded = remember(manifest.id) { mutableStateOf(false) }
        val report = remember(manifest.id) { mutableStateOf(false) }
        val delete = remember(manifest.id) { mutableStateOf<VibeDeleteRequest?>(null) }
        val kind = if (StoreApi.getInstalled().contains(manifest.id)) ItemKind.STORE else ItemKind.OWN
        // A store vibe can be reported and asked to be fixed by its author; one's own vibe too (the fix opens its draft).
        val header = VibeSheetContent(
            manifest, emptyList<Any>(), false, false, VibeDeleteRequest(manifest.id, manifest.name, kind), true,
            kind == ItemKind.STORE, null, onClose, manifest.name, help, null, context, scope,
            mutableStateOf(null), mutableStateOf(null), theme, expanded, {}, mutableStateOf(null), mutableStateOf(false),
            mutableStateOf(false), mutableStateOf(false), report, delete,
        )
        Column(Modifier.fillMaxSize().background(theme.background).testTag("vibe.view")) {
            Row(
                Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { header(this) }
            WebViewSupport.webViewContainer(manifest, Modifier.weight(1f).fillMaxWidth(), { _, _, _ -> }, request)
        }
        val about = manifest.help
        if (help.value && about != null) {
            AlertDialog(
                onDismissRequest = { help.value = false },
                confirmButton = { TextButton({ help.value = false }) { Text(LocalizedStrings.getLocalizedString("Хорошо")) } },
                title = { Text(manifest.name) },
                text = { Text((listOf(about.about) + about.howto + about.rules).filter { it.isNotBlank() }.joinToString("\n\n")) },
            )
        }
        if (report.value) ReportDialog(manifest.id, manifest.name, { report.value = false }, onClose)
        val deleting = delete.value
        if (deleting != null) {
            UndoDialog(deleting, { delete.value = null }) {
                VibeUndo.delete(deleting)
                onClose()
            }
        }
    }

    /**
     * The fix sheet of vibe [vibeId] (FixSheetContent2), for the spot [mark] when one was marked:
     * who gets the request is asked once per vibe (FixRequestStore.fixLock); an own vibe's fix
     * opens its draft in the builder.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun FixSheet(vibeId: String, mark: app.ui3.FixMark?) {
        val source = InstalledApps.apps.firstOrNull { it.id == vibeId } ?: return
        val theme = LocalAppTheme.current
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val sent = remember(vibeId) { mutableStateOf<String?>(null) }
        val text = remember(vibeId) { mutableStateOf("") }
        val error = remember(vibeId) { mutableStateOf<String?>(null) }
        val sending = remember(vibeId) { mutableStateOf(false) }
        LaunchedEffect(vibeId) {
            if (FixRequestStore.fixLock[vibeId] == null) {
                withContext(Dispatchers.IO) { runCatching { fetchFixTarget(vibeId) } }
                    .onSuccess { FixRequestStore.fixLock[vibeId] = it }
                    .onFailure { error.value = it.message }
            }
        }
        val target = FixRequestStore.fixLock[vibeId]
        val close = { FixRequestStore.selectedDraft.value = null }
        val sheet = FixSheetContent2(
            theme, close, mark, target, target?.kind == "own", target != null && !target.signedIn, context, scope, source,
            { draftId -> close(); FixRequestStore.openDraft(draftId) }, sent, text, error, sending,
        )
        ModalBottomSheet(onDismissRequest = close, containerColor = theme.background) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 16.dp).testTag("vibe-fix-sheet")) { sheet(this) }
        }
    }

    /**
     * A web view running [manifest]'s installed page: JavaScript on, the page reaching [bridge] as
     * `window.Dalnetor`, files readable only from the vibe's own folder; a link-mode vibe loads its
     * https url instead. The caller attaches the view and sets [JsBridge.webView].
     */
    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun createWebView(context: Context, manifest: VibeManifest, bridge: JsBridge): WebView {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowContentAccess = false
        webView.addJavascriptInterface(bridge, "Dalnetor")
        webView.webViewClient = WebViewClient()
        // <input type=file> goes to the bridge's image or file picker.
        webView.webChromeClient = ChromeClientAdapter(1, bridge)
        val link = manifest.url
        if (manifest.mode == "link" && link != null && Uri.parse(link).scheme == "https") {
            webView.settings.allowFileAccess = false
            webView.loadUrl(link)
        } else {
            webView.settings.allowFileAccess = true
            val page = File(File(InstalledApps.getInstallDir(context), manifest.id), manifest.entry)
            webView.loadUrl(Uri.fromFile(page).toString())
        }
        return webView
    }
}
