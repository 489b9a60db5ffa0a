package app.call

import app.ui.LocalizedStrings
import app.ui.ErrorIcons
import app.ui.MicIcon
import app.ui.TranscriptLine
import app.ui.titledSection
import app.onboarding.AppLanguage
import app.ui2.KitSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Мелкие composable-блоки поручения и выбора языка; variant выбирает блок.
 */
class ErrandStatusLambda(
    private val text: String,
    private val variant: Int,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Any variant outside 0–8 shows the raw text.
        when (variant) {
            0 -> titledSection(
                MicIcon,
                LocalizedStrings.getLocalizedString("Начнёт так"),
                LocalizedStrings.getLocalizedString("«{0}» · разговор записывается", text)
            )
            // The test tags let UI tests locate these sections.
            1 -> titledSection(
                MathUtils.phoneIcon(),
                LocalizedStrings.getLocalizedString("Что ответили"),
                text, testTag = "errand-call-callee-said"
            ) { }
            2 -> titledSection(
                ErrorIcons.createErrorOutline(),
                LocalizedStrings.getLocalizedString("Следующий шаг"),
                text, testTag = "errand-call-next-step"
            ) { }
            3 -> TranscriptLine(text)
            4 -> Text(text = text)
            // A check mark prefixes only the current language. Codes missing from languageNames
            // show the code itself.
            5 -> Text(text = (if (text == AppLanguage.currentLanguage) "✓ " else "") + (AppLanguage.languageNames[text] ?: text))
            6 -> Text(text = AppLanguage.languageNames[text] ?: text)
            7 -> Text(text = AppLanguage.languageNames[text] ?: text)
            8 -> KitSheet(text) { }
            else -> Text(text = text)
        }
    }
}
