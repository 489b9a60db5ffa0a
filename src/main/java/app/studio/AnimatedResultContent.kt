/*
 * Picks the screen to show for a deep-link route and passes the retry and open callbacks only to
 * the vibe screen; the creator and studio routes get just their own fields.
 */
package app.studio

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import app.ui.ShopScreens.StudioScreen
import app.ui.ProfileScreen as BlankStudioScreen
import app.ui.StoreScreens

/**
 * Shows the screen that belongs to the current route.
 */
class AnimatedResultContent(
    private val onRetry: (String) -> Unit,
    private val onOpen: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, route: DeepLink) {
        when (route) {
            is VibeLink -> StoreScreens.VibeScreen(route.id, onOpen, onRetry)
            is CreatorLink -> StoreScreens.AuthorScreen(route.handle)
            // This branch compares the route by equality rather than by type, and shows the
            // profile screen imported under this alias.
            BlankStudioLink -> BlankStudioScreen()
            is StudioLink -> StudioScreen(route.vibeId, route.name)
        }
    }
}
