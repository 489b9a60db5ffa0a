package app.paywall

import android.app.Activity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.family.ui.LambdaAction
import app.onboarding.OnboardingStore
import app.ui.LocalizedStrings
import app.ui.parseVibeStatus
import app.ui2.AppComponents
import app.ui2.ColorPalette
import app.ui2.LocalAppTheme
import app.ui2.SettingsScreenContent
import app.ui2.createTextStyle
import org.json.JSONObject

/** The money screen and the paywall, as the settings page and the builder open them. */
object BuildProgressBar {
    /**
     * The money screen (PaywallBalanceContent): the wallet is fetched on opening and each time the
     * app comes back (LambdaAction 13), and the free builds are counted (LambdaAction 14).
     */
    @JvmStatic
    @Composable
    fun Content(onDismiss: () -> Unit) {
        val palette = LocalAppTheme.current
        val activity = LocalContext.current as Activity
        val owner = LocalLifecycleOwner.current
        val freeBuilds = remember { mutableStateOf<Any?>(null) }
        DisposableEffect(owner) { LambdaAction(13, owner, { WalletRepository.refreshWallet() }).invoke(null) as DisposableEffectResult }
        LaunchedEffect(Unit) { LambdaAction(14, activity, freeBuilds).invoke(null) }
        // Without an account there is no wallet: nothing is on it.
        val wallet = WalletRepository.walletState.value ?: parseVibeStatus(JSONObject())
        // A window of its own over the settings page, the full screen.
        Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
            SettingsScreenContent(onDismiss) {
                PaywallBalanceContent(palette, activity, onDismiss, freeBuilds, wallet)
            }
        }
    }

    /**
     * The paywall the builder shows when the free builds run out (BuilderViewModel.pendingId set by
     * TaggedRunnable 3 on FREE_BUILDS_USED: [signInFirst] when signed out); [onBuild] builds once
     * the account has builds or Plus.
     */
    @JvmStatic
    @Composable
    fun Paywall(signInFirst: Boolean, onDismiss: () -> Unit, onBuild: () -> Unit) {
        val activity = LocalContext.current as Activity
        LaunchedEffect(Unit) { WalletRepository.refreshWallet() }
        AppComponents.ModalSheet(onDismiss) {
            androidx.compose.foundation.layout.Column(Modifier.padding(horizontal = 20.dp).testTag("paywall")) {
                PaywallScreen(signInFirst, activity, LocalAppTheme.current, onDismiss, onBuild, OnboardingStore.current())
            }
        }
    }
}

/** The builds card of the money screen: free builds left of the limit (no count until counted) and the builds on the account. */
@Composable
internal fun BuildsBalanceContent(freeBuilds: MutableState<Any?>, wallet: Wallet, palette: ColorPalette) {
    @Suppress("UNCHECKED_CAST")
    val counted = freeBuilds.value as Pair<Int, Int>?
    val limit = counted?.first ?: 0
    val left = (counted?.second ?: limit).coerceIn(0, limit)
    Text(LocalizedStrings.getLocalizedString("Свои сборки"), color = palette.textPrimary, style = createTextStyle(AppComponents.titleMedium))
    Text(
        if (wallet.plusActive) LocalizedStrings.getLocalizedString("без счётчика") else if (counted == null) "" else LocalizedStrings.getLocalizedString("{0} из {1} бесплатных", left, limit),
        Modifier.testTag("money.free"), color = palette.textSecondary, style = createTextStyle(AppComponents.caption),
    )
    LinearProgressIndicator({ left.toFloat() / limit.coerceAtLeast(1) }, Modifier.fillMaxWidth().height(4.dp), color = palette.accent, trackColor = palette.track)
    if (wallet.buildsLeft > 0) {
        Text(LocalizedStrings.getLocalizedString("Ещё сборок на аккаунте: {0}", wallet.buildsLeft), Modifier.testTag("money.builds-left"), color = palette.textPrimary, style = createTextStyle(AppComponents.caption))
    }
}

/** The brain card of the money screen: the answers left and what they were spent on. */
@Composable
internal fun BrainBalanceContent(wallet: Wallet, palette: ColorPalette) {
    Text(LocalizedStrings.getLocalizedString("Запас мозгов"), color = palette.textPrimary, style = createTextStyle(AppComponents.titleMedium))
    Text(wallet.answersLeft.toString(), Modifier.testTag("money.answers"), color = palette.textSecondary, style = createTextStyle(AppComponents.caption))
    for (spent in wallet.spent) {
        Text(spent.kind + " · " + Math.round(spent.share * 100) + "%", color = palette.textSecondary, style = createTextStyle(AppComponents.caption))
    }
}

/** The Plus card of the money screen: on until a day, or not on. */
@Composable
internal fun PlusContent(wallet: Wallet) {
    AppComponents.InfoCard(
        Icons.Outlined.AutoAwesome, "Vibe do+",
        if (wallet.plusActive) LocalizedStrings.getLocalizedString("до {0} · сборки без счётчика и запас каждый месяц", wallet.plusUntil ?: "")
        else LocalizedStrings.getLocalizedString("Не включён"),
        if (wallet.plusActive) LocalizedStrings.getLocalizedString("Включён") else null,
    )
}
