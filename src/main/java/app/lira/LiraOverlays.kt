@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lira

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import app.call.StateHolder
import app.invite.DalnetorSession
import app.shop.ShopScreenKt
import app.ui.ErrandCallScreens
import app.ui.ErrandComposables
import app.ui.LiveBar
import app.ui.LiveCallEffect
import app.ui.LocalizedStrings
import app.ui.liveChatLauncher
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import kotlinx.coroutines.CoroutineScope

/**
 * What the Lira part shows over the tabs (AppRoot's RootOverlays): the live talk (its screen, or
 * its bar while minimized), the chats sheet, the errand call screens (StateHolder's route), the
 * open errand questions and the shop's order sheet.
 */
@Composable
fun LiraOverlays() {
    // The errand rows follow the calls: every 30 s while signed in, and as a call's screen opens or closes.
    if (DalnetorSession.isLoggedIn()) LaunchedEffect(Unit, pollLoop)
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(StateHolder.state.value, ResetCoroutine2(2, null) as suspend CoroutineScope.() -> Unit)
    LiveCallEffect()
    ThreadListSheet()
    ErrandCallScreens.ErrandCallOverlay()
    ErrandComposables.ErrandQuestions()
    ShopScreenKt.shopContent(0, currentComposer)
    LiveCallHost()
}

/**
 * The live talk while a session is open: the microphone is asked for and the session started in
 * the foreground service (PermissionCheckCoroutine), its screen shows until it is minimized, then
 * the bar; the session is released when it leaves.
 */
@Composable
private fun LiveCallHost() {
    val session = LiraCallManager.sessionState.value ?: return
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { session.onMicPermission(it) }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(session, PermissionCheckCoroutine(session, null, context, launcher) as suspend CoroutineScope.() -> Unit)
    DisposableEffect(session) { MicCallback(session, 1).invoke(null) as DisposableEffectResult }
    if (!LiraCallManager.activeState.value) {
        Box(Modifier.fillMaxSize().background(LocalAppTheme.current.background)) { liveChatLauncher(session) }
    } else {
        LiveBar()
    }
}

/** The chats sheet that "Чаты" opens (ChatStore.chatListOpen): picking a thread reopens it in the chat. */
@Composable
private fun ThreadListSheet() {
    if (!ChatStore.chatListOpen.value) return
    val palette = LocalAppTheme.current
    val selected = remember { mutableStateOf<Any?>(null) }
    val close = remember { { ChatStore.chatListOpen.value = false } }
    AppComponents.ModalSheet(close) {
        remember(palette) { ChatScreenContent(palette, close, ChatStore.threadsLoading, selected, 0) }.invoke(this)
        val thread = selected.value as? LiraThread
        if (thread != null) ThreadMenu(thread, selected)
    }
}

/** A thread's long-press menu: rename it, delete it, or leave it as it is. */
@Composable
private fun ThreadMenu(thread: LiraThread, selected: MutableState<Any?>) {
    val title = remember(thread) { mutableStateOf<Any?>(thread.title ?: "") }
    AlertDialog(
        onDismissRequest = { selected.value = null },
        title = { Text(thread.title ?: LocalizedStrings.getLocalizedString("Новый чат")) },
        text = {
            Column {
                AppComponents.TextInputField(title.value as String, { title.value = it }, testTag = "lira-thread-title")
                TextButton(LiraSessionAction(thread, title, selected, 2), Modifier.testTag("lira-thread-rename")) { ButtonLabel.renameButton(this) }
            }
        },
        confirmButton = {
            TextButton({ SelectEntryAction(thread, selected, 1).invoke() }, Modifier.testTag("lira-thread-delete")) { ThreadComposables.confirmLabel.invoke(this, currentComposer, 0) }
        },
        dismissButton = {
            TextButton({ selected.value = null }) { ThreadComposables.dismissLabel.invoke(this, currentComposer, 0) }
        },
    )
}
