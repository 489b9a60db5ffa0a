/*
 * Draws the label of one bank option as a single Text inside the caller's column, in the palette's
 * ink colour.
 */
package app.onboarding

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ui.LocalizedStrings
import app.ui2.ColorPalette
import app.ui2.LocalFontFamily

class PickCardContent(
    val word: BankOption,
    val theme: ColorPalette,
    val route: Int,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Shows the localized form of the option's text; size 17 sp, weight 400 and zero letter
        // spacing are fixed here, only the font family comes from the composition.
        Text(LocalizedStrings.pickLocalizedValue(word.text), style = TextStyle(fontSize = 17.sp, fontFamily = LocalFontFamily.current, fontWeight = FontWeight(400), letterSpacing = 0.em), color = theme.ink)
    }
}
