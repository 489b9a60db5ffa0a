/*
 * Composable intro step offering voice or text onboarding, an optional have-an-account action and
 * a skip action. Each button only calls the lambdas passed in. isBusy and accountName are read
 * from state, so changes to them recompose the step.
 */
package app.onboarding

import app.ui.LocalizedStrings
import app.home.micIcon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Keyboard
import it.dalnetor.app.DalnetorAccount
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** Экран-приветствие: большой голосовой CTA + тихая текстовая альтернатива. */
class OnboardingIntroContent(val onVoice: (Boolean) -> Unit, val onSkip: () -> Unit, val accountName: MutableState<String?>, val onHaveAccount: () -> Unit, val isBusy: MutableState<Boolean>) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Both start buttons share onVoice: it gets true for voice and false for the keyboard
        // path.
        PrimaryButton(LocalizedStrings.getLocalizedString("intro.voice"), micIcon(), true) { onVoice(true) }
        SecondaryButton(LocalizedStrings.getLocalizedString("intro.text"), Icons.Outlined.Keyboard) { onVoice(false) }
        // Кнопка «уже есть аккаунт»: без входа или когда имя аккаунта уже известно.
        if (DalnetorAccount.getProfile() == null || accountName.value != null) {
            Box(Modifier.testTag("onb-have-account")) {
                // While isBusy is true the label is an ellipsis, but the button stays clickable.
                TextActionButton(if (isBusy.value) "…" else LocalizedStrings.getLocalizedString("intro.have"), onClick = onHaveAccount)
            }
        }
        TextActionButton(LocalizedStrings.getLocalizedString("skip"), true, onSkip)
    }
}
