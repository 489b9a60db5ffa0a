/*
 * When the dialog shows, enables its positive button only for non-blank text, hands the button to
 * a ButtonEnableWatcher on the field, and focuses the field.
 */
package app.ui3

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText

internal class EnableOnTextNonEmpty(
    private val dialog: AlertDialog,
    private val input: EditText,
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val positive = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // Text of only spaces counts as blank, so the button starts disabled.
        positive.setEnabled(!input.getText().isBlank())
        this.input.addTextChangedListener(ButtonEnableWatcher(positive))
        input.requestFocus()
    }
}
