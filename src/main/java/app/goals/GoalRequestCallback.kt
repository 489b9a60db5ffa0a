package app.goals

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/**
 * The end of a new goal's request (FamilyUtils.runRequest): clears [submitting], shows the error
 * message, if any, in [errorState], and runs [onDone] when the goal was made.
 */
class GoalRequestCallback(
    private val onDone: () -> Any?,
    private val submitting: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
) : (String?, JSONObject?) -> Unit {
    override fun invoke(message: String?, data: JSONObject?) {
        submitting.value = false
        errorState.value = message
        if (message == null) onDone()
    }
}
