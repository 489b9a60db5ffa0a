package app.studio

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import app.ui.BlankStudioScreen
import app.ui.ProfileScreen
import app.ui.StudioScreen
import app.ui.storeScreen

/**
 * Shows the screen that belongs to the current route.
 */
class AnimatedResultContent(
    private val onRetry: (String) -> Unit,
    private val onOpen: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, route: ActivityRunnable) {
        // Each route kind maps to one screen; only the vibe screen gets the retry and open
        // callbacks.
        when (route) {
            is VibeLink -> storeScreen(route.vibe, onRetry, onOpen)
            is CreatorLink -> ProfileScreen(route.username)
            // BlankStudioLink is matched by equality rather than with is.
            BlankStudioLink -> BlankStudioScreen()
            is StudioLink -> StudioScreen(route.vibeId, route.name)
        }
    }
}
