package app.family2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

/** Ends an edit from the keyboard's action: the keyboard goes away; the edit states keep their values. */
fun finishEditing(
    controller: SoftwareKeyboardController?,
    @Suppress("UNUSED_PARAMETER") text: MutableState<*>,
    @Suppress("UNUSED_PARAMETER") hint: MutableState<*>,
    @Suppress("UNUSED_PARAMETER") checked: MutableState<*>,
) {
    controller?.hide()
}
