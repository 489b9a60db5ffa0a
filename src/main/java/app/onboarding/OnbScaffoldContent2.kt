package app.onboarding

import app.ui.formatLocalized
import app.ui.Emoji
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Bottom button of an onboarding screen; [variant] selects the label. */
@Composable
internal fun ColumnScope.OnbScaffoldContent(
    variant: Int,
    onAction: () -> Unit
) {
    // Only 0 and 1 have their own label; any other value, negatives included, falls through to
    // "important.go".
    when (variant) {
        0 -> OnbButtons.optionCard(
            label = formatLocalized("done"),
            onTap = onAction
        )
        // Only this variant carries the map icon and is drawn active.
        1 -> OnbButtons.optionCard(
            label = formatLocalized("map.what"),
            icon = Emoji.map(), active = true,
            onTap = onAction
        )
        else -> OnbButtons.optionCard(
            label = formatLocalized("important.go"),
            onTap = onAction
        )
    }
}
