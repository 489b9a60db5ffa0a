/*
 * Renders the cancel button's label inside a row, resolving its text through LocalizedStrings on
 * each composition.
 */
package app.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.LocalizedStrings

object CancelButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        Text(LocalizedStrings.getLocalizedString("Отмена"))
    }
}
