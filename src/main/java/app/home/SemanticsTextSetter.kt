/*
 * A semantics block that, only when enabled is false, exposes text as the content description and
 * as the label of a click action; that action runs action and reports the click handled by
 * returning true.
 */
package app.home

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role

class SemanticsTextSetter(
    val enabled: Boolean,
    val text: String,
    val selected: Boolean,
    val action: () -> Any?,
) : (Any?) -> Any? {
    /**
     * Does nothing when enabled. Only unselected items get the button role.
     */
    override fun invoke(o1: Any?): Any? {
        // The argument must be a SemanticsPropertyReceiver, or the cast throws.
        val semantics = o1 as SemanticsPropertyReceiver
        if (!enabled) {
            semantics.contentDescription = text
            if (!selected) semantics.role = Role.Button
            semantics.onClick(label = text) { action(); true }
        }
        return Unit
    }
}
