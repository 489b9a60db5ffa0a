/*
 * Adapts TextWatcher to a single callback that receives the whole current text on each change,
 * with null turned into an empty string, while the before and after hooks do nothing.
 */
package one.messaging.chatkit

import android.text.Editable
import android.text.TextWatcher

/** TextWatcher that only cares about the current text value. */
internal class SimpleTextWatcher(private val onTextChangedValue: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChangedValue(s?.toString().orEmpty())
    }
    override fun afterTextChanged(s: Editable?) = Unit
}
