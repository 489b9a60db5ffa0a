package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import app.family.ui.BuilderScreens
import app.home.AppStateHolders
import app.invite.ChatRoute
import app.invite.DalnetorSession
import app.invite.InviteHandler
import app.invite.Person
import app.lira.ChatStore
import app.lira.LiraCallManager
import app.studio.DeepLinkParser
import app.studio.VibeLink
import app.ui.ChatComposables
import app.ui.HomeScreenKt2
import app.ui.StoreScreens
import app.ui.TeamHomeScreen
import app.ui.VibeUndo
import app.ui.VibeWebSupport
import app.ui3.InstalledApps
import app.ui3.VibeManifest
import kotlinx.coroutines.CoroutineScope

/**
 * The app's one root (MainActivity's content, AppComponents.AppRoot): the tab area over Home, We,
 * Lira and Store with the tab bar under it, and the overlays on top. A tab asked for through
 * AppStateHolders.setScreen is taken over by PendingScreenSync.
 */
@Composable
fun AppRoot() {
    AppTheme {
        val palette = LocalAppTheme.current
        val screen = remember { mutableStateOf(AppMode.Home) }
        val requested = AppStateHolders.screenState.value
        LaunchedEffect(requested, PendingScreenSync(screen, null) as suspend CoroutineScope.() -> Unit)
        Box(Modifier.fillMaxSize().background(palette.background)) {
            Column(Modifier.fillMaxSize()) {
                Box(Modifier.weight(1f).fillMaxWidth().testTag("screen." + screen.value.name.lowercase())) {
                    TabScreen(screen.value)
                }
                AppComponents.Tabs(AppMode.entries.map { it.name }, screen.value.ordinal, testTag = "tab") { screen.value = AppMode.entries[it] }
            }
            RootOverlays()
        }
    }
}

/** The screen of one tab: Home, We (the teams and families), Lira (the chat) and Store from their screens. */
@Composable
private fun TabScreen(mode: AppMode) {
    when (mode) {
        // A person picked in the home search opens the chat with them; a tile's vibe opens its page.
        AppMode.Home -> HomeScreenKt2.HomeScreen({ AppStateHolders.setScreen(AppMode.Lira) }) { picked ->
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
            { VibeWebSupport.open(it) },
            { BuilderScreens.shown.value = true },
            { VibeUndo.delete(it) },
        )
    }
}

/**
 * What shows over the tabs: the vibe page of a pending store link (DeepLinkParser), InviteHandler's
 * message, and the loading scrim while AppStateHolders.loadingState is set.
 */
@Composable
private fun RootOverlays() {
    val link = DeepLinkParser.pendingLinks.lastOrNull()
    if (link is VibeLink) {
        Box(Modifier.fillMaxSize().background(LocalAppTheme.current.background).testTag("vibe.page")) {
            StoreScreens.VibeScreen(link.id, { VibeWebSupport.open(it) }, {})
        }
    }
    VibeWebSupport.VibeOverlays()
    val message = InviteHandler.messageFlow.value
    if (message != null) {
        Box(Modifier.fillMaxSize().testTag("root.invite"), contentAlignment = Alignment.BottomCenter) {
            AppComponents.InfoCard(null, message, onClick = { InviteHandler.messageFlow.value = null })
        }
    }
    if (AppStateHolders.loadingState.value) {
        Box(Modifier.fillMaxSize().background(Color(0x66000000)).testTag("root.loading"), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}
