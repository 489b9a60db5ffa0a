package app.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

class OnboardingScaffoldContent(
    val kind: Int,
    val showHint: Boolean,
) : (RowScope, Composer, Int) -> Unit {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // With kind 0, label 1 of 3 shows when showHint is false. Any other kind shows 1 of 2 only
        // when it is true.
        if (kind == 0) {
            // When (changed and 0x11) == 0x10 and C() is true, only T() runs and no label is
            // drawn.
            if ((changed and 0x11) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (!showHint) {
                    progressLabel(1, 3, composer, 54)
                }
            }
        } else {
            if ((changed and 0x11) == 0x10 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (showHint) {
                    progressLabel(1, 2, composer, 54)
                }
            }
        }
    }
}
