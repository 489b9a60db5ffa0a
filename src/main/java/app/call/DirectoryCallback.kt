/*
 * Keyboard action handler whose behavior is fixed by actionIndex: 0 clears focus on the shared
 * FocusManager, and any other value, including negatives, moves focus down.
 */
package app.call

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

class DirectoryCallback(
    @JvmField val factory: FocusManager,
    @JvmField val actionIndex: Int, // 0 = clear focus, otherwise move focus down
) : (KeyboardActionScope) -> Unit {

    override fun invoke(p0: KeyboardActionScope) {
        when (actionIndex) {
            0 -> {
                factory.clearFocus()
            }

            else -> {
                factory.moveFocus(FocusDirection.Down)
            }
        }
    }
}
