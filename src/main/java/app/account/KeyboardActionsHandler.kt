/*
 * Adapts a keyboard action on the login screen into a function object that keeps the screen's
 * state holders and coroutine scope and passes them to resumeSignIn.
 */
package app.account

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.foundation.text.KeyboardActionScope
import app.ui.resumeSignIn
import kotlinx.coroutines.CoroutineScope

class KeyboardActionsHandler(val enabled: Boolean, val emailState: MutableState<String>, val challengeState: MutableState<String>, val resendTimer: MutableIntState, val codeState: MutableState<String>, val stepState: MutableState<LoginStep>, val scope: CoroutineScope, val errorState: MutableState<String?>, val loadingState: MutableState<Boolean>) : (KeyboardActionScope) -> Unit {
    override fun invoke(actionScope: KeyboardActionScope) {
        // Passes the stored values in constructor order; enabled is fixed at construction, so a
        // new handler is needed when it changes.
        resumeSignIn(enabled, emailState, challengeState, resendTimer, codeState, stepState, scope, errorState, loadingState)
    }
}
