/*
 * Shared composable bodies for row slots. Each companion instance fixes an integer kind, and
 * invoking it with a RowScope draws a localized label, the persona animation, a progress label or
 * a scaffold.
 */
package app.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.LocalizedStrings

internal class ComposableBlock(private val kind: Int) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Kind 7 and any unlisted value fall to else, which shows progressLabel(2, 2).
        when (kind) {
            0 -> Text(LocalizedStrings.getLocalizedString("dictate.fix.save"))
            1 -> Text(LocalizedStrings.getLocalizedString("dictate.fix.delete"))
            // The display name is read from the current store on each composition.
            2 -> OnboardingComposables.personaAnimation(
                size = 44, name = OnboardingStore.current().displayName, emotion = "joy", animated = false,
            )
            3 -> BackIcon.progressLabel(1, 2)
            // Kind 4 leaves the slot empty.
            4 -> {}
            5 -> BackIcon.onboardingScaffold()
            6 -> BackIcon.progressLabel(1, 2)
            else -> BackIcon.progressLabel(2, 2)
        }
    }

    companion object {
        internal val saveFixButton = ComposableBlock(0)
        internal val deleteFixButton = ComposableBlock(1)
        internal val joyScaffold = ComposableBlock(2)
        internal val liveTalkScaffold = ComposableBlock(3)
        internal val emptyScaffold = ComposableBlock(4)
        internal val progressScaffold = ComposableBlock(5)
        internal val lyraScaffold = ComposableBlock(6)
        internal val defaultScaffold = ComposableBlock(7)
    }
}
