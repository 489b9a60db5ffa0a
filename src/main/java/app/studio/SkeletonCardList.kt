package app.studio

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.ui.skeletonLoader
import app.ui.topSpacer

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
