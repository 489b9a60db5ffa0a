package app.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

/** Sets a boolean semantics property on the receiver; [variant] tells the call sites apart. */
internal class SemanticsUpdater(
    val variant: Int,
    val value: Boolean,
) : Function1<SemanticsPropertyReceiver, Unit> {
    /**
     * Both branches make the same call, so variant only separates instances and never changes
     * which property is set.
     */
    override fun invoke(scope: SemanticsPropertyReceiver) {
        when (variant) {
            0 -> scope.selected = value
            else -> scope.selected = value
        }
    }
}
