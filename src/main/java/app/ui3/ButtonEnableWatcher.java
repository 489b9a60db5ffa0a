/*
 * Re-checks the edited text after each change and sets the button's enabled state from it; the
 * before and during callbacks do nothing.
 */
package app.ui3;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/** Enables the button only while the watched text is not blank. */
public final class ButtonEnableWatcher implements TextWatcher {
    public final Button button;

    public ButtonEnableWatcher(Button button) {
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A null editable or one holding only whitespace disables the button; "  " gives false and
        // " a" gives true.
        this.button.setEnabled(!(editable == null || kotlin.text.StringsKt.isBlank(editable)));
    }
}
