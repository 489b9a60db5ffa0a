package app.studio

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.UiComponents.skeletonLoader
import androidx.compose.foundation.layout.Spacer

/**
 * Placeholder cards, separated by spacers, shown while content loads.
 */
object SkeletonCardList {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Draws four placeholder cards.
        val position = 4
        var index = 0
        while (index < position) {
            // Spacers go only between cards, so four cards get three spacers.
            if (index > 0) {
                topSpacer()
            }
            skeletonLoader()
            index++
        }
    }
}

/** The gap between two placeholder cards. */
@Composable
fun topSpacer() = Spacer(androidx.compose.ui.Modifier.height(12.dp))
