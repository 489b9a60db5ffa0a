package app.account

import androidx.compose.runtime.MutableState as Y_2
import androidx.compose.runtime.MutableIntState as d0_2
import androidx.compose.foundation.text.KeyboardActionScope
import app.ui.resumeSignIn
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the e-mail submit step for any keyboard action, passing the captured states and callbacks
 * through unchanged.
 */
class KeyboardActionsHandler(val enabled: Boolean, val emailState: Y_2<String>, val codeState: Y_2<String>, val focusManager: d0_2, val keyboardController: Y_2<String>, val onSubmit: Y_2<LoginStep>, val scope: CoroutineScope, val errorState: Y_2<String?>, val errorMessageState: Y_2<Boolean>) : (KeyboardActionScope) -> Unit {
    override fun invoke(actionScope: KeyboardActionScope) {
        resumeSignIn(enabled, emailState, codeState, focusManager, keyboardController, onSubmit, scope, errorState, errorMessageState)
    }
}
