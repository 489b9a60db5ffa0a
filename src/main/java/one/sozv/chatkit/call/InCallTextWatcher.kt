/*
 * Forwards every change to a watched text field to a callback as a plain string, and does nothing
 * in the before and after hooks.
 */
package one.sozv.chatkit.call

import android.text.Editable
import android.text.TextWatcher

private class InCallTextWatcher(
    private val onTextChangedValue: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(
        sequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) = Unit

    override fun onTextChanged(
        sequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Sends the field's whole current text, not just the edited span, and turns a null
        // sequence into an empty string.
        onTextChangedValue(sequence?.toString().orEmpty())
    }

    override fun afterTextChanged(editable: Editable?) = Unit
}
