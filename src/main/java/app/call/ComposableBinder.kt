/*
 * Content bridges dialog state into NextStepsSection. It reads the location and the open flag from
 * shared MutableStates, so a change to either recomposes it. It passes through the confirm and
 * cancel callbacks and adds one that clears the location.
 */
package app.call

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.ErrandCallScreens.NextStepsSection

class ComposableBinder(
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private val location: MutableState<Pair<String, String>?>,
    private val isOpen: MutableState<Boolean>
) {
    @Composable
    fun Content(ce: CallErrand, busy: Boolean) {
        // Remember keeps one lambda instance across recompositions, so NextStepsSection gets the
        // same callback each time.
        val onClearLocation = remember { { location.value = null } }
        NextStepsSection(
            ce,
            busy,
            location.value,
            isOpen.value,
            onConfirm,
            onCancel,
            onClearLocation
        )
    }
}
