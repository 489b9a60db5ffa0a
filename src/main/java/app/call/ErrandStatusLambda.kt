/*
 * Wraps a single text as a composable lambda that draws one of nine small blocks chosen by
 * variant. The blocks are sheet rows for the opening phrase, the callee's answer and the next
 * step, a note row, plain text, language labels, or a kit sheet. Any variant outside 0 to 8 shows
 * the text unchanged.
 */
package app.call

import app.ui.LocalizedStrings
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import app.ui.MicIcon
import app.errands.NoteRow
import app.ui.ErrandCallScreens.SheetRow
import app.onboarding.AppLanguage
import app.invite.KitSheet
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
        when (variant) {
            0 -> SheetRow(
                MicIcon,
                LocalizedStrings.getLocalizedString("Начнёт так"),
                LocalizedStrings.getLocalizedString("«{0}» · разговор записывается", text)
            )
            // This row and the next-step row both carry a testTag and pass an empty trailing
            // lambda.
            1 -> SheetRow(
                PhoneIcon,
                LocalizedStrings.getLocalizedString("Что ответили"),
                text, testTag = "errand-call-callee-said"
            ) { }
            2 -> SheetRow(
                Icons.Outlined.ErrorOutline,
                LocalizedStrings.getLocalizedString("Следующий шаг"),
                text, testTag = "errand-call-next-step"
            ) { }
            3 -> NoteRow(text)
            4 -> Text(text = text)
            // Adds a check mark when text equals the current language, then shows that language's
            // name from getLanguageNames. If the map has no entry for it, the raw text is shown
            // instead.
            5 -> Text(text = (if (text == AppLanguage.currentLanguage()) "✓ " else "") + (AppLanguage.getLanguageNames()[text] ?: text))
            6 -> Text(text = (AppLanguage.getLanguageNames()[text] ?: text).toString())
            7 -> Text(text = (AppLanguage.getLanguageNames()[text] ?: text).toString())
            8 -> KitSheet(text) { }
            else -> Text(text = text)
        }
    }
}
