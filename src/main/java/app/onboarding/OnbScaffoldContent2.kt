/*
 * Picks one of three primary buttons from an integer variant, and every branch calls the same
 * onAction.
 */
package app.onboarding

import app.ui.LocalizedStrings
import app.ui.Emoji
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Bottom button of an onboarding screen; [variant] selects the label. */
@Composable
internal fun ColumnScope.OnbScaffoldContent(
    variant: Int,
    onAction: () -> Unit
) {
    // Any value other than 0 or 1, such as 2 or -1, gets the important.go label.
    when (variant) {
        0 -> PrimaryButton(
            title = LocalizedStrings.getLocalizedString("done"),
            onClick = onAction
        )
        // Only variant 1 adds the map emoji icon and the gradient.
        1 -> PrimaryButton(
            title = LocalizedStrings.getLocalizedString("map.what"),
            icon = Emoji.map(), gradient = true,
            onClick = onAction
        )
        else -> PrimaryButton(
            title = LocalizedStrings.getLocalizedString("important.go"),
            onClick = onAction
        )
    }
}
