/*
 * Supplies a row-scoped Compose lambda that shows one Text, whose key is chosen by the constructor
 * variant and passed through LocalizedStrings before display.
 */
package app.call

import app.ui.LocalizedStrings
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** TextButton label; [variant] picks the text. */
class ButtonLabelFunction(private val variant: Int) {
    val content: @Composable RowScope.() -> Unit = {
        val flag = when (variant) {
            0 -> "Не прерывать"
            else -> "Не отменять"
        }
        Text(text = LocalizedStrings.getLocalizedString(flag))
    }

    companion object {
        val dontInterrupt = ButtonLabelFunction(0)
        val dontCancel = ButtonLabelFunction(1)
    }
}
