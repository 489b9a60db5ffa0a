/*
 * Supplies a row-scoped composable that shows the localized cancel label.
 */
package app.invite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.LocalizedStrings

val CancelButton: @Composable RowScope.() -> Unit = {
    Text(LocalizedStrings.getLocalizedString("Отмена"))
}
