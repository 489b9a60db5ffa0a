package app.call

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.nextStepsSection

class ComposableBinder(
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private val location: MutableState<Pair<Double, Double>?>,
    private val isOpen: MutableState<Boolean>
) {
    @Composable
    fun Content(ce: CallErrand, busy: Boolean) {
        // Remember keeps one lambda instance across recompositions, so nextStepsSection gets the
        // same callback each time.
        val onClearLocation = remember { { location.value = null } }
        nextStepsSection(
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
