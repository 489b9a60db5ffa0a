package app.ui2

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.home.AppStateHolders
import app.home.UiActionRunner
import app.onboarding.EntryRouteTarget
import app.onboarding.OnboardingStore
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.CoroutineScope

// Pieces of the settings page (SettingsScreen in AppScreensKt) that its callers name and no
// recovered file holds.

/** The page's content: the "me" page, with the states of the dialogs SettingsScreen shows. */
fun SettingsContent(
    version: String, colors: ColorPalette, profile: DalnetorAccount.Profile?, lifeMap: MutableState<Boolean>,
    isOwner: Boolean, context: Context, message: MutableState<String?>, confirm: MutableState<String?>,
    agents: MutableState<Boolean>, money: MutableState<Boolean>, drafts: MutableState<Boolean>,
    companion: MutableState<Boolean>, launcherEnabled: MutableState<Boolean>, launcher: MutableState<Boolean>,
    hidden: MutableState<Boolean>, deleted: MutableState<Boolean>, connections: MutableState<Boolean>,
    vault: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    ProfileScreen(
        version, colors, profile, lifeMap, isOwner, context, message, confirm, agents, money, drafts,
        companion, launcherEnabled, launcher, hidden, deleted, connections, vault,
    )
}

/**
 * The page's start: the launcher row shows only while this app is the phone's home screen
 * ([continuation] is unused).
 */
@Suppress("UNUSED_PARAMETER")
fun InitialLoadEffect(context: Context, launcherEnabled: MutableState<Boolean>, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    val home = context.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
    launcherEnabled.value = home?.activityInfo?.packageName == context.packageName
}

/** Closes one of the settings page's dialogs: [kind] 4 clears the asked account action, the others turn the flag off. */
class DraftRef(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = if (kind == 4) null else false
    }
}

/** The settings rows' taps: 20 and 22 close a language menu, the others open the row's sheet or menu. */
class StateActions(private val state: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = kind != 20 && kind != 22
    }
}

/** Opens a settings sheet (10 the connections, 11 the vault) by raising its flag. */
class OpenScreenAction(private val state: MutableState<Any?>, @Suppress("unused") private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}

/** The app's way into settings: the user's avatar; a tap opens the settings page (UiActionRunner 14). */
@Composable
fun BoxScope.SettingsEntry() {
    val profile = DalnetorAccount.getProfile()
    androidx.compose.foundation.layout.Box(
        Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = Dimens.tabBarHeight + 12.dp).clip(CircleShape)
            .clickable { UiActionRunner(14) {}.invoke() }.testTag("root.me"),
    ) {
        AppComponents.AvatarOrb(profile?.displayName ?: OnboardingStore.current().name, profile?.subject)
    }
}

/** The app's version name, shown at the foot of the settings page. */
fun appVersion(context: Context): String =
    runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull() ?: ""

/** The settings card's "take the onboarding again" ([kind] 2): opens the onboarding's first step. */
class SimpleAction(private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 2) AppStateHolders.setPageState(EntryRouteTarget(null))
    }
}
