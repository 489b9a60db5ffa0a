package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.invite.runAsync

// Callback shared by several screens; `kind` picks the behaviour. `state` receives the
// input or the error text, `timer` is bumped on every success.
class RejectCallback(val kind: Int, val state: MutableState<Any?>, val timer: MutableIntState) : (Any?) -> Unit {

    /**
     * Defaults to kind 12, which falls to the else branch, so the callback must then be given a
     * Boolean.
     */
    constructor(state: MutableState<Any?>, timer: MutableIntState) : this(12, state, timer)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(b: Any?) {
        when (kind) {
            0 -> {
                // keep only the digits, cut to timer.intValue characters
                val input = b as String
                // Here timer is a length limit, not a counter: with limit 4, "12-3a45" becomes
                // "1234".
                state.value = input.filter { it.isDigit() }.take(timer.intValue)
            }
            // Kinds 1, 2, 5, 6 and 7 run b in the background and pass its Result to kinds 4, 3, 9,
            // 8 and 10 in the result branch.
            1 -> runAsync(b as () -> Any?, RejectCallback(4, state, timer))
            2 -> runAsync(b as () -> Any?, RejectCallback(3, state, timer))
            5 -> runAsync(b as () -> Any?, RejectCallback(9, state, timer))
            6 -> runAsync(b as () -> Any?, RejectCallback(8, state, timer))
            7 -> runAsync(b as () -> Any?, RejectCallback(10, state, timer))
            // Success only bumps timer and leaves state alone; a failure writes its message into
            // state.
            3, 4, 8, 9, 10, 11 -> {
                val result = b as Result<*>
                if (result.isSuccess) timer.intValue += 1
                result.exceptionOrNull()?.let { state.value = it.message }
            }
            else -> {
                val confirmed = b as Boolean
                // Cleared whether or not the user confirmed; only a confirmation bumps timer.
                state.value = false
                if (confirmed) timer.intValue += 1
            }
        }
    }
}
