package app.actions

import androidx.compose.runtime.MutableState
import app.family.ui.ActionHandler
import app.invite.DalnetorSession
import app.invite.InviteLoader

/**
 * Kind 5, the invite card's "Принять": the code typed in [state] is accepted (InviteLoader 0). On
 * success the new person is announced (ActionHandler 11) and [onDone] closes the card; a failure's
 * message goes to [error].
 */
class StateAction(val state: MutableState<Any?>, val onDone: () -> Unit, val error: MutableState<Any?>, val kind: Int) : () -> Unit {
    override fun invoke() {
        error.value = null
        DalnetorSession.executor.execute(InviteLoader(0, { boxed: Any? ->
            val result = boxed as Result<*>
            val failure = result.exceptionOrNull()
            if (failure != null) {
                error.value = failure.message
            } else {
                state.value = ""
                ActionHandler(11).invoke(result)
                onDone()
            }
        }, state.value as String))
    }
}
