package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.NoAccounts
import androidx.compose.material.icons.outlined.SmartToy
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.family.ui.DraftsStore
import app.paywall.WalletRepository
import app.ui.LocalizedStrings
import app.ui3.FixRequestStore
import it.dalnetor.app.DalnetorAccount

// The cards and rows of the "me" page (ProfileScreen) that no recovered file holds, in their plainest form.

/** A card of the "me" page; [spec] is the glass step of the card, one look here. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun glassCard(modifier: Modifier = Modifier, spec: Float, content: @Composable ColumnScope.() -> Unit) =
    AppComponents.Card(modifier, 0.dp, content)

/** The avatar's menu: who sees the photo. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun AvatarMenuItems(colors: ColorPalette, expanded: MutableState<Boolean>) {
    Text(
        LocalizedStrings.getLocalizedString("Его видят только те, кого вы позвали в «Мы». Без фото у них будут инициалы."),
        Modifier.padding(horizontal = 16.dp, vertical = 8.dp).widthIn(max = 260.dp),
        color = colors.textSecondary, style = createTextStyle(AppComponents.bodySmall),
    )
}

/** The life-map button under the name. */
@Composable
internal fun ProfileActionButton(onClick: () -> Unit) {
    val palette = LocalAppTheme.current
    AppComponents.PillButton(LocalizedStrings.getLocalizedString("me.map.title"), palette.accent, palette.accent.copy(alpha = 0.14f), Modifier.testTag("me.map"), onClick)
}

/**
 * The account card: signed out, a sign-in row (the sign-in sheet takes over); signed in, the
 * e-mail, a sign-out row that asks first ([confirm] holds the asked action) and the account deletion.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun AccountCardContent(
    profile: DalnetorAccount.Profile?, isOwner: Boolean, context: Context, colors: ColorPalette,
    message: MutableState<String?>, confirm: MutableState<String?>,
) {
    if (profile == null) {
        AppComponents.SettingsRow(
            Icons.AutoMirrored.Outlined.Login, LocalizedStrings.getLocalizedString("Войти в Vibe do ID"),
            modifier = Modifier.testTag("me.signin"),
            onClick = { DalnetorAccount.whenSignedIn(context) { message.value = null } },
        )
    } else {
        AppComponents.SettingsRow(
            Icons.AutoMirrored.Outlined.Logout, LocalizedStrings.getLocalizedString("acc.signout"), profile.email,
            modifier = Modifier.testTag("me.signout"), onClick = { confirm.value = "signout" },
        )
        AppComponents.SettingsRow(
            Icons.Outlined.NoAccounts, LocalizedStrings.getLocalizedString("account.delete"),
            modifier = Modifier.testTag("me.account.delete"), onClick = { confirm.value = "delete" },
        )
    }
}

/** The coding agents row; a tap opens their sheet. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun AgentsRow(open: MutableState<Boolean>, compact: Boolean) {
    AppComponents.SettingsRow(Icons.Outlined.SmartToy, LocalizedStrings.getLocalizedString("Агенты"), "MCP", onClick = { open.value = true })
}

/** The money row with the wallet's builds; a tap opens the money screen. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun MoneyRow(open: MutableState<Boolean>, compact: Boolean) {
    val wallet = WalletRepository.walletState.value
    AppComponents.SettingsRow(
        Icons.Outlined.AccountBalanceWallet, LocalizedStrings.getLocalizedString("Деньги"),
        wallet?.let { if (it.plusActive) "Vibe do+" else LocalizedStrings.getLocalizedString("На аккаунте есть сборки: {0}.", it.buildsLeft) },
        onClick = { open.value = true },
    )
}

/** The builder drafts row with their count; a tap opens the list. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun DraftsRow(open: MutableState<Boolean>, compact: Boolean) {
    AppComponents.SettingsRow(
        Icons.Outlined.Description, LocalizedStrings.getLocalizedString("Черновики"), null,
        DraftsStore.drafts.value.size.toString(), onClick = { open.value = true },
    )
}

/** The fix requests sent to this user's vibes, shown while there are new ones. */
@Composable
internal fun FixesFooter() {
    val count = FixRequestStore.newFixCount.value
    if (count > 0) {
        AppComponents.Card(Modifier.testTag("me.fixes"), 0.dp) {
            AppComponents.SettingsRow(Icons.Outlined.Build, LocalizedStrings.getLocalizedString("Исправить"), null, count.toString())
        }
    }
}

/** A vibe's glyph on a rounded square: its initial in the accent's tint ([shape] names the square's look, one look here). */
@Suppress("UNUSED_PARAMETER")
@Composable
fun AppGlyph(icon: String, shape: String, size: Int) =
    AppComponents.VibeBadge(icon.take(1).uppercase(), LocalAppTheme.current.accent, size.dp)
