/*
 * A suspend block that waits 350 ms and then either sets resultState to true (when enabled and the
 * input is blank) or requests focus, unless dismissed is set.
 */
package app.onboarding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class DelayedSignInCheck(val enabled: Boolean, val dismissed: MutableState<Boolean>, val input: MutableState<String>, val resultState: MutableState<Boolean>, val focusRequester: FocusRequester) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // dismissed is read before the 350 ms wait and again after it.
        if (dismissed.value) return
        delay(350)
        // The second check stops a dismissal that happens during the wait from taking effect.
        if (dismissed.value) return
        if (enabled && input.value.isBlank()) resultState.value = true else runCatching { focusRequester.requestFocus() }
    }
}
