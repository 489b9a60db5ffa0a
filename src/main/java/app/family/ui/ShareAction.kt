/*
 * Opens the system share chooser with a plain-text message made of the code, a newline and the
 * state's link, under a localized chooser title. Both branches of kind build the same intent.
 */
package app.family.ui

import app.ui.LocalizedStrings
import android.content.Context
import android.content.Intent

class ShareAction(val code: String, val me: VibeState, val context: Context, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // createChooser makes the user pick a target app each time instead of going straight
            // to a default one.
            0 -> context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, code + "\n" + me.link),
                    LocalizedStrings.getLocalizedString("Поделиться")
                )
            )
            else -> context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, code + "\n" + me.link),
                    LocalizedStrings.getLocalizedString("Поделиться")
                )
            )
        }
    }
}
