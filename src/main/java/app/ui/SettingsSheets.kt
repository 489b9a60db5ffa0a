package app.ui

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
import app.family.ui.AgentToken
import app.family.ui.AgentTokenListFetcher
import app.family.ui.DraftsStore
import app.onboarding.OnboardingStore
import app.ui2.AppComponents
import app.ui2.LocalAppTheme
import app.ui2.createTextStyle
import app.vault.VaultManager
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

/** The vault: the saved accesses, fetched when the sheet opens. */
object NoticeDialogs {
    @Composable
    fun NoticeDialog(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("Сейф"), "me.vault.sheet", onDismiss) {
        LaunchedEffect(Unit) { VaultManager.refresh() }
        for (item in VaultManager.items.value) Line(item.title)
    }
}

/** The builder drafts of the account (DraftsStore, fetched by the "me" page). */
object OverlayDialogs {
    @Composable
    fun OverlayDialog(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("Черновики"), "me.drafts.sheet", onDismiss) {
        for (draft in DraftsStore.drafts.value) Line(draft.name ?: draft.prompt)
    }
}

/** The coding agents' tokens (GET agent-tokens). */
object PromptDialogs {
    @Composable
    fun PromptDialog(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("Агенты"), "me.agents.sheet", onDismiss) {
        val tokens = remember { mutableStateOf<List<AgentToken>>(emptyList()) }
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(Unit) {
            tokens.value = withContext(Dispatchers.IO, AgentTokenListFetcher(2, null) as suspend CoroutineScope.() -> Any?) as List<AgentToken>
        }
        for (token in tokens.value) Line(token.name)
    }
}

/** The life map of the onboarding: its spheres. */
object SheetComposables {
    @Composable
    fun ActionSheet(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("me.map.title"), "me.map.sheet", onDismiss) {
        Line(LocalizedStrings.getLocalizedString("me.map.sub"))
    }
}

/** The launcher's settings. */
object StartupDialogs {
    @Composable
    fun StartupDialog(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("Лаунчер"), "me.launcher.sheet", onDismiss) {
        Line(LocalizedStrings.getLocalizedString("Сетка, значки, обои и док Glass Launcher"))
    }
}

/** The companion: who Lira is for this user. */
object CompanionDialogs {
    @Composable
    fun WebDialog(onDismiss: () -> Unit) = SettingsSheet(LocalizedStrings.getLocalizedString("companion.title"), "me.companion.sheet", onDismiss) {
        Line(OnboardingStore.current().displayName)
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
