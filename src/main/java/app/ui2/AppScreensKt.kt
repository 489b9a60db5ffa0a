/*
 * Builds the settings screen, the scrolling column it sits in, and a small wrapper around the chat
 * screen. SettingsScreen keeps one remembered state for each dialog or sheet and shows that
 * overlay only while its state is set. It passes every state to SettingsContent, whose result
 * fills ContentContainer. Two effects run beside the UI: a profile sync keyed on the access token,
 * and a one-time start-up load.
 */
package app.ui2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.family2.SettingsIntentAction
import app.family.BackgroundDrawer
import app.connect.ResetTipsAction
import app.onboarding.UiCallback
import app.ui.NoticeDialogs
import app.ui.OverlayDialogs
import app.paywall.BuildProgressBar
import app.ui.PromptDialogs
import app.ui.ChatComposables
import app.ui.HomeScreenKt2
import app.ui.SheetComposables
import app.ui.StartupDialogs
import app.ui.AccountDialogs
import app.account.AccountDeleteSheet
import app.ui.CompanionDialogs
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.DrawScope
import it.dalnetor.app.DalnetorAccount
import it.dalnetor.app.ProfileSync
import androidx.activity.compose.BackHandler
import app.home.AppStateHolders
import app.invite.DalnetorSession
import app.vault.SetupActions
import androidx.compose.foundation.layout.statusBarsPadding

@Composable
fun ContentPanel(panel: () -> Unit, modifier: () -> Unit) {
    val context = LocalContext.current
    Box(Modifier.fillMaxSize()) {
        // Remembered without keys, so one callback instance lasts while this Box stays composed.
        // The action on the next line is rebuilt only when the context changes.
        val onClick = remember { UiCallback(14) }
        val onAction = remember(context) { SettingsIntentAction(context, 6) }
        ChatComposables.ChatScreen(null, onClick as (String) -> Unit, onAction, true, panel)
    }
}

@Composable
fun SettingsScreen(version: String) {
    val typeStyle = LocalAppTheme.current
    val context = LocalContext.current
    val profile = DalnetorAccount.getProfile()
    // System back leaves the page (NavigationActions 11).
    BackHandler { NavigationActions(11).invoke() }
    // Signed in, the profile is synced with the server first; from then on the settings changed
    // here (languages, ...) go to it (SetupActions 15 makes ProfileSync active).
    LaunchedEffect(DalnetorSession.accessToken.value) { if (DalnetorSession.isLoggedIn()) ProfileSync.sync { SetupActions(15).invoke() } }
    val booleanValue = DalnetorAccount.profileState.value
    val initialNull = remember { mutableStateOf<String?>(null) }
    // Each overlay below follows one pattern: a remembered state, read during composition, decides
    // whether the overlay is composed, and its dismiss callback receives that same state object.
    val flag1 = remember { mutableStateOf(false) }
    val flag3 = remember { mutableStateOf(false) }
    val flag2 = flag1.value
    if (flag2) {
        val onDismiss = remember { ResetTipsAction(flag1 as MutableState<Boolean?>, 29) }
        CalendarSheet(onDismiss)
    }
    if (flag3.value) {
        // The callback is remembered inside the if, so it is built when the overlay appears and
        // discarded once the state turns false. The next opening creates a fresh one.
        val onDismiss = remember { DraftRef(flag3, 1) }
        BuildProgressBar.Content(onDismiss)
    }
    val showNotice = remember { mutableStateOf(false) }
    if (showNotice.value) {
        val onDismiss = remember { DraftRef(showNotice, 2) }
        NoticeDialogs.NoticeDialog(onDismiss)
    }
    val showPrompt = remember { mutableStateOf(false) }
    if (showPrompt.value) {
        val onDismiss = remember { DraftRef(showPrompt, 3) }
        PromptDialogs.PromptDialog(onDismiss)
    }
    val showChatDialog = remember { mutableStateOf<String?>(null) }
    // Null hides the dialog. The value "delete" shows AccountDeleteSheet, and any other non-null
    // string shows ChatDialog.
    if (showChatDialog.value != null) {
        val onDismiss = remember { DraftRef(showChatDialog, 4) }
        if (showChatDialog.value == "delete") AccountDeleteSheet(onDismiss) else AccountDialogs.ChatDialog(onDismiss)
    }
    val showSheet = remember { mutableStateOf(false) }
    // Both option states open the same EmptyStoreSheet and differ only in which of its two Boolean
    // arguments is true.
    val showPrimaryOptions = remember { mutableStateOf(false) }
    val showSecondaryOptions = remember { mutableStateOf(false) }
    if (showSheet.value) {
        val onDismiss = remember { ResetTipsAction(showSheet as MutableState<Boolean?>, 24) }
        SheetComposables.ActionSheet(onDismiss)
    }
    if (showPrimaryOptions.value) {
        val onDismiss = remember { ResetTipsAction(showPrimaryOptions as MutableState<Boolean?>, 25) }
        HomeScreenKt2.EmptyStoreSheet(true, false, onDismiss)
    }
    if (showSecondaryOptions.value) {
        val onDismiss = remember { ResetTipsAction(showSecondaryOptions as MutableState<Boolean?>, 26) }
        HomeScreenKt2.EmptyStoreSheet(false, true, onDismiss)
    }
    val showOverlay = remember { mutableStateOf(false) }
    if (showOverlay.value) {
        val onDismiss = remember { ResetTipsAction(showOverlay as MutableState<Boolean?>, 27) }
        OverlayDialogs.OverlayDialog(onDismiss)
    }
    val showWebDialog = remember { mutableStateOf(false) }
    if (showWebDialog.value) {
        val onDismiss = remember { ResetTipsAction(showWebDialog as MutableState<Boolean?>, 28) }
        CompanionDialogs.WebDialog(onDismiss)
    }
    val showStartupNotice = remember { mutableStateOf(false) }
    // Given to both InitialLoadEffect and SettingsContent; it starts false each time the screen
    // enters composition.
    val loadedState = remember { mutableStateOf(false) }
    // Runs once when the screen enters the composition
    val onStart = remember(context) { InitialLoadEffect(context, loadedState, null) }
    // Keyed on Unit, so recomposition does not restart the load. If the context changes, the
    // rebuilt onStart is never launched.
    LaunchedEffect(Unit, onStart)
    if (showStartupNotice.value) {
        val onDismiss = remember { DraftRef(showStartupNotice, 0) }
        StartupDialogs.StartupDialog(onDismiss)
    }
    // The states are passed as objects rather than values, so SettingsContent can both read and
    // set them, and the overlays above react on the next recomposition.
    ContentContainer(
        SettingsContent(
            version, typeStyle, profile, showSheet, booleanValue, context, initialNull, showChatDialog,
            showPrompt, flag3, showOverlay, showWebDialog, loadedState, showStartupNotice,
            showPrimaryOptions, showSecondaryOptions, flag1, showNotice
        )
    )
}

@Composable
fun ContentContainer(content: @Composable ColumnScope.() -> Unit) {
    val palette = LocalAppTheme.current
    // Each glow is the palette's own accent colour with a lower alpha: 0x38 on dark, 0x1F on
    // light. The dark branch is taken only when LocalAppTheme equals GradientColors.dark.
    val glowColor = Color(if (palette == GradientColors.dark) 0x387B4BDB else 0x1F5A7BEA)
    // Keyed on the colour, so a light/dark switch builds a new drawer.
    val onDraw = remember(glowColor) { BackgroundDrawer(glowColor, 6) }
    // Background and glow come before statusBarsPadding, so they fill behind the status bar.
    // Scrolling and padding apply inside that inset, and the padding scrolls with the content.
    Column(
        modifier = (
            Modifier.fillMaxSize()
                .background(palette.background)
                .drawBehind(onDraw as DrawScope.() -> Unit)
        ).statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Dimens.screenPadding)
            .padding(top = 4.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content
    )
}
