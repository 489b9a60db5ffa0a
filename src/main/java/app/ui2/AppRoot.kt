package app.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import app.connect.TeamRepository
import app.family2.ComposeWidgets
import app.family.ui.BuilderScreens
import app.home.AppStateHolders
import app.invite.ChatRoute
import app.invite.DalnetorSession
import app.invite.InviteHandler
import app.invite.KitSheet
import app.invite.MomHomeScreen
import app.invite.Person
import app.invite.VibeStore
import app.lira.ChatStore
import app.lira.LiraCallManager
import app.onboarding.SettingsRouteTarget
import app.shop.ShopTasks
import app.studio.AnimatedResultContent
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui.ChatComposables
import app.ui.FamilyScreens2
import app.ui.HomeScreenKt2
import app.ui.StoreScreens
import app.ui.TeamHomeScreen
import app.ui.authGate
import app.ui3.BridgeRequest
import app.ui.VibeUndo
import app.ui.VibeWebSupport
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * The app's one root (MainActivity's content, AppComponents.AppRoot): the tab area over Home, We,
 * Lira, Store and the open vibe, with the tab bar under it, and the overlays on top. It reads what
 * the rest of the app asks for in AppStateHolders: a tab (PendingScreenSync), a vibe to open
 * (requestState, pendingSwitchJob), a builder prompt or draft (messageState, PendingTextSync;
 * subtitleState, PendingFieldsSync), a page, a family and its proposed share (pageState,
 * dialogState, toastState), and runs the start-up body (StartupSuspendLambda) at start and again
 * when a session comes after sign-in.
 */
@Composable
fun AppRoot() {
    AppTheme {
        val palette = LocalAppTheme.current
        val context = LocalContext.current
        val screen = remember { mutableStateOf(AppMode.Home) }
        val requested = AppStateHolders.screenState.value
        LaunchedEffect(requested, PendingScreenSync(screen, null) as suspend CoroutineScope.() -> Unit)
        LaunchedEffect(DalnetorSession.accessToken.value, StartupSuspendLambda(2, null) as suspend CoroutineScope.() -> Unit)
        LaunchedEffect(Unit) { startupTask() }
        // The builder's prompt, draft and visibility; the two others are cleared when a draft comes.
        val prompt = remember { mutableStateOf<String?>(null) }
        val draft = remember { mutableStateOf<String?>(null) }
        val builderOpen = remember { mutableStateOf(false) }
        val builderExtra = remember { mutableStateOf<Any?>(null) }
        val builderExtra2 = remember { mutableStateOf<Any?>(null) }
        LaunchedEffect(AppStateHolders.messageState.value, PendingTextSync(prompt, builderOpen, null) as suspend CoroutineScope.() -> Unit)
        LaunchedEffect(AppStateHolders.subtitleState.value,
            PendingFieldsSync(draft, prompt, builderOpen, builderExtra, builderExtra2, null) as suspend CoroutineScope.() -> Unit)
        // The open vibe tab: its id and the request that opened it.
        val vibeId = remember { mutableStateOf<String?>(null) }
        val vibe = remember { mutableStateOf<BridgeRequest?>(null) }
        val vibeShown = remember { mutableStateOf(false) }
        // The job clears the request, which restarts this effect: the waiting job is not cancelled by that.
        LaunchedEffect(AppStateHolders.requestState.value) { withContext(NonCancellable) { pendingSwitchJob(context, vibeId, vibe, builderOpen) } }
        LaunchedEffect(vibe.value) { vibeShown.value = vibe.value != null }
        LaunchedEffect(screen.value) { vibeShown.value = false }
        val manifest = InstalledApps.apps.firstOrNull { it.id == vibeId.value }
        Box(Modifier.fillMaxSize().background(palette.background)) {
            Column(Modifier.fillMaxSize()) {
                Box(Modifier.weight(1f).fillMaxWidth().testTag(if (vibeShown.value) "screen.vibe" else "screen." + screen.value.name.lowercase())) {
                    if (vibeShown.value && manifest != null) VibeTab(manifest, vibe.value) { vibeId.value = null; vibe.value = null } else TabScreen(screen.value)
                }
                val tabs = AppMode.entries.map { it.name } + listOfNotNull(manifest?.name)
                AppComponents.Tabs(tabs, if (vibeShown.value && manifest != null) tabs.lastIndex else screen.value.ordinal, testTag = "tab") {
                    if (it < AppMode.entries.size) { screen.value = AppMode.entries[it]; vibeShown.value = false } else vibeShown.value = true
                }
            }
            SettingsEntry()
            RootOverlays(prompt, draft, builderOpen)
        }
    }
}

/** The screen of one tab: Home, We (the teams and families), Lira (the chat) and Store from their screens. */
@Composable
private fun TabScreen(mode: AppMode) {
    when (mode) {
        // While a kit is taken and its simple home is on, Home is the kit's home (a tile opens its vibe). Otherwise
        // a person picked in the home search opens the chat with them; a tile's vibe opens its page.
        AppMode.Home -> if (VibeStore.getType() != null && VibeStore.simpleState.value) MomHomeScreen { it?.let { app -> openVibe(app.id) } }
        else HomeScreenKt2.HomeScreen({ AppStateHolders.setScreen(AppMode.Lira) }) { picked ->
            if (picked is Person) DalnetorSession.open(ChatRoute(picked.sub))
            if (picked is VibeManifest) DeepLinkParser.enqueueLink(VibeLink(picked.id))
        }
        AppMode.We -> TeamHomeScreen.WeHome()
        AppMode.Lira -> {
            val context = LocalContext.current
            ChatComposables.ChatScreen(null, { ChatStore.runAction(it) }, { LiraCallManager.start(context) }, true)
        }
        AppMode.Store -> StoreScreens.StoreScreen(
            ArrayList(InstalledApps.apps),
            ::openVibe,
            { AppStateHolders.setMessage("") },
            { VibeUndo.delete(it) },
        )
    }
}

/** Asks the root to open the installed vibe [id] in its tab. */
private fun openVibe(id: String) = VibeWebSupport.open(id)

/** The open vibe in its tab; back closes the tab. */
@Composable
private fun VibeTab(manifest: VibeManifest, request: BridgeRequest?, close: () -> Unit) {
    Box(Modifier.fillMaxSize().testTag("vibe.tab." + manifest.id)) { VibeWebSupport.renderVibeView(manifest, request, close) }
}

/**
 * What shows over the tabs, bottom to top: the onboarding or the tour, the page asked for
 * (pageState), a family's home opened from a push (dialogState, with its proposed share:
 * toastState), the page of a pending link (DeepLinkParser: a vibe, a creator, a studio), the
 * builder, an invite opened while signed in (InviteHandler.codeFlow), InviteHandler's message,
 * the profile sync's questions, the sign-in sheet and the loading scrim.
 */
@Composable
private fun RootOverlays(prompt: MutableState<String?>, draft: MutableState<String?>, builderOpen: MutableState<Boolean>) {
    val palette = LocalAppTheme.current
    app.lira.LiraOverlays()
    app.onboarding.Onboarding.Overlay()
    when (AppStateHolders.pageState.value) {
        null -> {}
        SettingsRouteTarget -> SettingsScreen(appVersion(LocalContext.current))
        else -> {} // EntryRouteTarget, the onboarding opened again: Onboarding.Overlay draws it, above
    }
    val family = TeamRepository.getTeams().firstOrNull { it.id == AppStateHolders.dialogState.value }
    if (family != null) {
        val share = AppStateHolders.toastState.value as? Pair<*, *>
        val page = remember(family.id) { mutableStateOf(if (share?.first == family.id) "vibes" else null) }
        val close = { AppStateHolders.dialogState.value = null; AppStateHolders.toastState.value = null }
        BackHandler(onBack = close)
        Box(Modifier.fillMaxSize().background(palette.background).testTag("root.family")) {
            FamilyScreens2.FamilyPage(family, page.value, { if (it == null) close() else page.value = it.toString() }) { page.value = it }
        }
    }
    val link = DeepLinkParser.pendingLinks.lastOrNull()
    if (link != null) {
        val back = ShopTasks(6)
        BackHandler { back() }
        Column(Modifier.fillMaxSize().background(palette.background).testTag("link.page")) {
            ComposeWidgets.HeaderBar("", onBack = { back() })
            // A vibe page opens its vibe in the vibe tab; remixing is the builder's.
            val route = remember { AnimatedResultContent({ }, { back(); openVibe(it) }) }
            AnimatedContent(link, Modifier.weight(1f).testTag(if (link is VibeLink) "vibe.page" else "link." + link::class.simpleName)) { route(this, it) }
        }
    }
    BuilderScreens.Builder(prompt, draft, builderOpen)
    val code = InviteHandler.codeFlow.value
    if (code != null) {
        Box(Modifier.fillMaxSize().background(palette.background).testTag("root.kit")) { KitSheet(code) { NavigationActions(16).invoke() } }
    }
    VibeWebSupport.VibeOverlays()
    // A vibe shared to the Store or by link: its personal-data check, clean copy and name ideas (MessageBus).
    app.ui.showShareSheet()
    val message = InviteHandler.messageFlow.value
    if (message != null) {
        Box(Modifier.fillMaxSize().testTag("root.invite"), contentAlignment = Alignment.BottomCenter) {
            AppComponents.InfoCard(null, message, onClick = { NavigationActions(0).invoke() })
        }
    }
    app.invite.CommAppScreen.Show()
    app.vault.RequestScreen()
    app.update.UpdateDialog.Content(0, androidx.compose.runtime.currentComposer) // the update dialog (AppUpdater.showDialog)
    // The profile sync's questions: which companion to keep, the life map left on another device.
    it.dalnetor.app.profileSync()
    authGate()
    if (AppStateHolders.loadingState.value) {
        Box(Modifier.fillMaxSize().background(Color(0x66000000)).testTag("root.loading"), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
