package app.home

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.WindowInfo
import app.family.ui.DraftsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits up to 1.5 s for the window to gain focus; unless [clearFocusOnExit]
 * is set, it then requests focus for the field and shows the keyboard, and
 * finally calls [DraftsStore.saveDrafts].
 */
class ExitSearchEffect(
    val clearFocusOnExit: Boolean,
    val onExit: SoftwareKeyboardController?,
    val exitSource: WindowInfo,
    val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The timeout result is ignored, so the steps below run after 1.5 s even if the window
        // never gains focus.
        withTimeoutOrNull(1500L, AwaitFirstEmission(exitSource))

        if (!clearFocusOnExit) {
            // requestFocus throws if the requester isn't attached; catching it lets the keyboard
            // and draft saving still run.
            runCatching {
                focusRequester.requestFocus()
            }
            onExit?.show()
        }

        // Drafts are saved on every path, including when clearFocusOnExit is set.
        DraftsStore.saveDrafts()
    }
}
