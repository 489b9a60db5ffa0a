/*
 * Shows the paywall as a mascot speaking in a chat bubble, with a close button above it and one
 * action area below, chosen by loggedIn and the current wallet. When loggedIn is true, the area is
 * a single sign-in button. Otherwise a content card is shown, followed by either a readiness line
 * with a build button or an acknowledge button, depending on the wallet value read from
 * WalletRepository during composition. Every exit from the screen goes through onDismiss.
 */
package app.paywall

import app.ui2.LocalFontFamily
import app.ui.LocalizedStrings
import app.onboarding.OnbState as MascotState
import app.onboarding.PersonaAvatar
import app.onboarding.ChatBubble
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.foundation.layout.navigationBarsPadding
import app.ui2.ColorPalette
import app.ui2.AppComponents
import app.ui2.glass
import it.dalnetor.app.DalnetorAccount
import app.ui2.Dimens
import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

@Composable
fun PaywallScreen(
    loggedIn: Boolean,
    activity: Activity,
    uiState: ColorPalette,
    onDismiss: () -> Unit,
    onBuild: () -> Unit,
    mascotState: MascotState,
) {
    // End arrangement across the full width puts the lone close button at the trailing edge.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
        AppComponents.IconButton(Icons.Filled.Close, LocalizedStrings.getLocalizedString("Закрыть"), Dimens.iconButtonSize, onDismiss)
    }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PersonaAvatar(mascotState.persona, 64.dp, "joy")
        Spacer(Modifier.size(10.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            // The display name is uppercased and drawn in the accent colour as a small label above
            // the bubble.
            val tag = mascotState.displayName.uppercase()
            Text(
                tag,
                style = TextStyle(
                    fontSize = 12.sp, fontWeight = FontWeight(700),
                    fontFamily = LocalFontFamily.current, letterSpacing = 0.06.em,
                ),
                color = uiState.accent,
            )
            // The bubble text uses the same loggedIn flag as the action area below, so the two
            // change together.
            ChatBubble(
                if (loggedIn) LocalizedStrings.getLocalizedString("Сборки и Vibe do+ живут на Vibe do ID — войдите, и всё, что есть на аккаунте, будет здесь.")
                else LocalizedStrings.getLocalizedString("Три бесплатных уже ваши — а это остаётся бесплатным:")
            )
        }
    }
    if (loggedIn) {
        AppComponents.PrimaryButton(text = LocalizedStrings.getLocalizedString("Войти в Vibe do ID"), secondary = false, onClick = { DalnetorAccount.whenSignedIn(activity) {} })
    } else {
        // CardContent is invoked with the card's content scope as its receiver.
        AppComponents.Card(contentPadding = 0.dp, content = { CardContent.invoke(this) })
        val wallet = WalletRepository.walletState.value
        // A null wallet, or one with plus off and zero builds, leads to the acknowledge button;
        // buildsLeft 2 with plus off shows the readiness line instead.
        if (wallet != null && (wallet.plusActive || wallet.buildsLeft > 0)) {
            // Plus takes precedence: with plus on and buildsLeft 5 the line reports plus, and the
            // count fills the {0} slot only when plus is off.
            val readiness =
                if (WalletRepository.walletState.value?.plusActive == true) LocalizedStrings.getLocalizedString("Vibe do+ включён — сборки без счётчика.")
                else LocalizedStrings.getLocalizedString("На аккаунте есть сборки: {0}.", WalletRepository.walletState.value?.buildsLeft)
            Text(
                readiness, Modifier.testTag("paywall.ready"),
                color = uiState.positive,
                style = TextStyle(
                    fontSize = 13.sp, fontWeight = FontWeight(500),
                    fontFamily = LocalFontFamily.current, letterSpacing = 0.0.em,
                ),
            )
            // onDismiss runs before onBuild, so the paywall is closed before the build callback
            // fires.
            AppComponents.PrimaryButton(
                LocalizedStrings.getLocalizedString("Собрать"), false,
                onClick = { onDismiss(); onBuild() },
                modifier = Modifier.testTag("paywall.build"),
            )
        } else {
            // Tapping the glass box only dismisses the paywall.
            Box(
                Modifier.fillMaxWidth().glass(
                    RoundedCornerShape(Dimens.buttonCorner),
                ).padding(Dimens.buttonPadding).clickable(onClick = onDismiss).testTag("paywall.ok"),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    LocalizedStrings.getLocalizedString("Понятно"),
                    color = uiState.textPrimary,
                    style = TextStyle(
                        fontSize = 17.sp, fontWeight = FontWeight(700),
                        fontFamily = LocalFontFamily.current, letterSpacing = 0.0.em,
                    ),
                )
            }
        }
    }
    // The spacer takes the navigation bar inset as padding, so the last control sits above the
    // system bar.
    Spacer(Modifier.navigationBarsPadding())
}
