/*
 * Modifier extensions that hide the keyboard and clear focus when the user taps, drags or scrolls,
 * all built on rememberCloseAction. Each one uses composed so it can read the focus and keyboard
 * locals per element. CloseOnScrollConnection adapts the action to nested scrolling and consumes
 * none of the scroll.
 */
package app.ui2

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import app.ui.LocalizedStrings
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

/** Содержимое кнопки «Хорошо». */
@Composable
fun RowScope.textButtonContent() {
    Text(LocalizedStrings.getLocalizedString("Хорошо"))
}

/** Вызывает действие закрытия при вложенной прокрутке. */
fun Modifier.nestedScrollModifier(): Modifier = composed {
    val closeAction = rememberCloseAction()
    // A new connection is built only when closeAction changes, which happens only when the focus
    // manager or keyboard controller changes.
    val connection = remember(closeAction) { CloseOnScrollConnection(closeAction) }
    nestedScroll(connection)
}

/** Вызывает действие закрытия при нажатии. */
fun Modifier.pointerModifier(): Modifier = composed {
    val closeAction = rememberCloseAction()
    // Because the detector is keyed on Unit, it keeps the closeAction it captured on its first run
    // for as long as the element stays.
    pointerInput(Unit) { detectTapGestures { closeAction() } }
}

/** Вызывает действие закрытия при перетаскивании. */
fun Modifier.dragPointerModifier(): Modifier = composed {
    val closeAction = rememberCloseAction()
    // The callback runs on every drag movement, so one drag can call closeAction many times.
    pointerInput(Unit) { detectDragGestures { _, _ -> closeAction() } }
}

/** The close action of a settings screen's field: hides the keyboard and drops the focus. */
@Composable
fun rememberCloseAction(): () -> Unit {
    val focus = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // The keyboard controller may be null, so hiding is skipped then while focus is still cleared.
    return remember(focus, keyboard) { { keyboard?.hide(); focus.clearFocus() } }
}

/** Calls [closeAction] when the user scrolls. */
class CloseOnScrollConnection(private val closeAction: () -> Unit) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // Only user-driven scrolls with a nonzero delta trigger the action; flings and other
        // sources do not.
        if (source == NestedScrollSource.UserInput && available != Offset.Zero) closeAction()
        // Returning zero consumes nothing, so the child still scrolls by the full amount.
        return Offset.Zero
    }
}
