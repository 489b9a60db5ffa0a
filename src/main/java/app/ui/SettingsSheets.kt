package app.ui

import app.tour.VaultRoute
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.RecordVoiceOver
import androidx.compose.material.icons.outlined.Replay
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.ui.graphics.vector.ImageVector
import app.onboarding.UiCallback
import app.tour.TourManager
import app.family.ui.DraftsStore
import app.family.ui.AppState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.clickable
import app.onboarding.LifeMapAnalysis
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.platform.LocalContext
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import app.vault.VaultManager
import app.vault.VaultForm
import app.vault.VaultItem
import app.vault.FormContent
import app.lira.ChatScreenContent
import app.family.ui.CardRenderer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.clickable
import app.onboarding.DeleteConfirmDialog
import app.onboarding.MapDeleteContent
import app.onboarding.VoiceSelectHandler
import app.ui2.NavigationActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The sheets the settings page (AppScreensKt.SettingsScreen) opens from the "me" rows, where no
// recovered file draws them: a title and the data the row stands for.

/** A sheet of the settings page: its title with a close button over [content]. */
@Composable
private fun SettingsSheet(title: String, tag: String, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    AppComponents.ModalSheet(onDismiss) {
        AppComponents.SheetTitle(title, onDismiss)
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 20.dp).testTag(tag),
            verticalArrangement = Arrangement.spacedBy(8.dp), content = content,
        )
    }
}

@Composable
private fun Line(text: String) = Text(text, color = LocalAppTheme.current.ink, style = createTextStyle(AppComponents.body))

/**
 * The vault: its layer (ChatScreenContent mode 1: "Добавить доступ", the notice, the saved accesses
 * fetched when the sheet opens) and the card of the access picked there (CardRenderer kind 18).
 */
object NoticeDialogs {
    @Composable
    fun NoticeDialog(onDismiss: () -> Unit) = AppComponents.ModalSheet(onDismiss) {
        val add = remember { mutableStateOf<Any?>(false) }
        val picked = remember { mutableStateOf<Any?>(null) }
        LaunchedEffect(Unit) { VaultManager.refresh() }
        // The saved accesses themselves (BackgroundTask2 27 lists them into VaultManager.items), again once an added one is saved.
        LaunchedEffect(add.value, app.vault.DraftRef(2, null) as suspend CoroutineScope.() -> Unit)
        TourScreens.showScreen(VaultRoute.vaultRoute, true)
        // "Добавить доступ" opens the vault's form (saved through the finger) for an access of the user's own.
        if (add.value == true) FormContent(VaultForm("", "", LocalizedStrings.getLocalizedString("Добавить доступ"), null, null, ArrayList())) { add.value = false }
        else Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 20.dp).testTag("me.vault.sheet"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            val palette = LocalAppTheme.current
            ChatScreenContent(palette, onDismiss, add, picked, 1).invoke(this)
            (picked.value as VaultItem?)?.let { item ->
                val secret = remember(item) { mutableStateOf<Any?>(null) }
                val auth = remember(item) { mutableStateOf<Any?>(null) }
                val busy = remember(item) { mutableStateOf<Any?>(false) }
                val card = CardRenderer(item, palette, secret, auth, busy) as (Any?, Any?, Any?) -> Any?
                AppComponents.Card { card(this, currentComposer, 0) }
            }
        }
    }
}

/** The builder drafts of the account (DraftsStore, fetched by the "me" page). */
object OverlayDialogs {
    @Composable
    fun OverlayDialog(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("Черновики"), "me.drafts.sheet", onDismiss) {
        // A tap opens the draft in the builder (AppState.stateFlow, as a handed draft) and closes the sheet.
        for (draft in DraftsStore.drafts.value) Box(Modifier.fillMaxWidth().testTag("me.draft").clickable { AppState.stateFlow.value = draft.id; onDismiss() }) { Line(draft.name ?: draft.prompt) }
    }
}

/** The coding agents: the builder's agents sheet (their tokens, revoke, connect). */
object PromptDialogs {
    @Composable
    fun PromptDialog(onDismiss: () -> Unit) = app.family.ui.BuilderScreens.AgentsSheet(onDismiss)
}

/** The life map the onboarding saved: each sphere with its score (or why it has none), and its delete link. */
object SheetComposables {
    @Composable
    fun ActionSheet(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("me.map.title"), "me.map.sheet", onDismiss) {
        val bank = OnboardingData.helper
        val map = OnboardingStore.current().map
        if (bank == null || map == null) Line(LocalizedStrings.getLocalizedString("me.map.none"))
        else for (result in LifeMapAnalysis.buildScores(bank, map)) Line(LocalizedStrings.pickLocalizedValue(result.sphere.name) + " · " + result.scoreLabel())
        val palette = LocalAppTheme.current
        val scope = rememberCoroutineScope()
        val confirmDelete = remember { mutableStateOf(false) }
        val deleting = remember { mutableStateOf(false) }
        val failed = remember { mutableStateOf(false) }
        val history = remember { mutableStateOf(emptyList<String>()) }
        if (failed.value) (MapDeleteContent.deleteFailed as @Composable () -> Unit)()
        // Deleting is offered only when there is a map to delete; a tap asks first (DeleteConfirmDialog 0: LifeMapResetCoroutine).
        if (map != null) Text(
            LocalizedStrings.getLocalizedString("me.map.delete"),
            Modifier.clickable(enabled = !deleting.value) { confirmDelete.value = true }.padding(vertical = 8.dp).testTag("me-map-delete"),
            color = palette.danger, style = createTextStyle(AppComponents.body),
        )
        if (confirmDelete.value) AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            confirmButton = DeleteConfirmDialog(scope, confirmDelete, deleting, failed, history, palette, 0) as @Composable () -> Unit,
            dismissButton = { TextButton({ confirmDelete.value = false }) { Text(LocalizedStrings.getLocalizedString("back")) } },
            title = MapDeleteContent.deleteTitle as @Composable () -> Unit,
            text = MapDeleteContent.deleteBody as @Composable () -> Unit,
        )
    }
}

/** The launcher's settings: no launcher answers here, so only the system's choice of home screen. */
object StartupDialogs {
    @Composable
    fun StartupDialog(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("Лаунчер"), "me.launcher.sheet", onDismiss) {
        val context = LocalContext.current
        Line(LocalizedStrings.getLocalizedString("\u041b\u0430\u0443\u043d\u0447\u0435\u0440 \u043d\u0435 \u043e\u0442\u0432\u0435\u0447\u0430\u0435\u0442. \u041e\u0442\u043a\u0440\u043e\u0439\u0442\u0435 \u0435\u0433\u043e \u043e\u0434\u0438\u043d \u0440\u0430\u0437 \u0438 \u0432\u0435\u0440\u043d\u0438\u0442\u0435\u0441\u044c \u0441\u044e\u0434\u0430."))
        AppComponents.PrimaryButton(LocalizedStrings.getLocalizedString("\u0421\u0434\u0435\u043b\u0430\u0442\u044c \u043b\u0430\u0443\u043d\u0447\u0435\u0440\u043e\u043c \u043f\u043e \u0443\u043c\u043e\u043b\u0447\u0430\u043d\u0438\u044e"), modifier = Modifier.fillMaxWidth().testTag("glass.makeDefault")) {
            runCatching { context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS)) }
        }
        Line(LocalizedStrings.getLocalizedString("\u041e\u0442\u043a\u0440\u043e\u0435\u0442\u0441\u044f \u0441\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0439 \u0432\u044b\u0431\u043e\u0440 \u0433\u043b\u0430\u0432\u043d\u043e\u0433\u043e \u044d\u043a\u0440\u0430\u043d\u0430 \u2014 \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0435\u0442\u0435 \u0432\u044b, Dalnetor \u0441\u0430\u043c \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u043c\u0435\u043d\u044f\u0435\u0442."))
    }
}

/**
 * The companion: CardRenderer kind 13 over the saved profile (persona, name and character, the name
 * card, the voices); a voice picked is saved and its sample played (VoiceSelectHandler).
 */
object CompanionDialogs {
    @Composable
    fun WebDialog(onDismiss: () -> Unit) = AppComponents.ModalSheet(onDismiss) {
        val profile = OnboardingStore.current()
        val onVoice: (Any?) -> Unit = { voice -> VoiceSelectHandler(voice as String, 0).invoke() }
        val sheet = CardRenderer(13, LocalAppTheme.current, profile, null, onVoice, profile.displayName) as (Any?, Any?, Any?) -> Any?
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 20.dp).testTag("me.companion.sheet"),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) { sheet(this, currentComposer, 0) }
    }
}

/** Asks before signing out of the account (NavigationActions 1). */
object AccountDialogs {
    @Composable
    fun ChatDialog(onDismiss: () -> Unit) = AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton({ NavigationActions(1).invoke(); onDismiss() }, Modifier.testTag("me.signout.yes")) {
                Text(LocalizedStrings.getLocalizedString("acc.signout"))
            }
        },
        dismissButton = { TextButton(onDismiss) { Text(LocalizedStrings.getLocalizedString("acc.later")) } },
        title = { Text(LocalizedStrings.getLocalizedString("acc.signout") + "?") },
    )
}

// The icons of the settings card's rows.
fun hiddenAppsIcon(): ImageVector = Icons.Outlined.VisibilityOff
fun languageIcon(): ImageVector = Icons.Outlined.RecordVoiceOver
fun launcherIcon(): ImageVector = Icons.Outlined.Apps
fun reonboardIcon(): ImageVector = Icons.Outlined.Replay
fun trailingIcon(): ImageVector = AppIcons.getChevronRightIcon()

/** The settings card's screen tips switch (UiCallback 9 keeps and syncs it). */
@Composable
fun SettingsExtraRow() {
    AppComponents.SettingsRow(
        Icons.Outlined.Lightbulb, LocalizedStrings.getLocalizedString("Подсказки"), checked = TourManager.tipsEnabled.value,
        modifier = Modifier.testTag("me.tips"), onCheckedChange = { UiCallback(9).invoke(it) },
    )
}
