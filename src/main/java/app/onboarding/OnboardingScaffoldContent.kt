/*
 * Composes a progress label in a row scope: progressLabel(1, 3) when kind is 0 without the hint,
 * progressLabel(1, 2) when kind is non-zero with the hint, and nothing otherwise.
 */
package app.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

class OnboardingScaffoldContent(
    val kind: Int,
    val showHint: Boolean,
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        if (kind == 0) {
            if (!showHint) {
                progressLabel(1, 3)
            }
        } else {
            if (showHint) {
                progressLabel(1, 2)
            }
        }
    }
}
