package app.onboarding

import app.ui.ResourceStrings
import app.ui.SpeechIcons
import app.ui.LocalizedStrings
import it.dalnetor.app.DalnetorAccount
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** Экран-приветствие: большой голосовой CTA + тихая текстовая альтернатива. */
class OnboardingIntroContent(val onVoice: (Boolean) -> Unit, val onSkip: () -> Unit, val accountName: MutableState<String?>, val onHaveAccount: () -> Unit, val isBusy: MutableState<Boolean>) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Both calls go to onVoice: true picks the voice path, false the text path.
        OnbButtons.Primary(ResourceStrings.text("intro.voice"), SpeechIcons.microphone(), true) { onVoice(true) }
        OnbButtons.Secondary(ResourceStrings.text("intro.text"), LocalizedStrings.icon()) { onVoice(false) }
        // Кнопка «уже есть аккаунт»: без входа или когда имя аккаунта уже известно.
        if (DalnetorAccount.current() == null || accountName.value != null) {
            // The test tag sits on the wrapping Box, not on the link itself.
            Box(Modifier.testTag("onb-have-account")) {
                // While busy only the label changes to an ellipsis; onHaveAccount is passed either
                // way.
                OnbButtons.Link(if (isBusy.value) "…" else ResourceStrings.text("intro.have"), onClick = onHaveAccount)
            }
        }
        OnbButtons.Link(ResourceStrings.text("skip"), true, onSkip)
    }
}
