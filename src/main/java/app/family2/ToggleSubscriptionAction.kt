/*
 * Sends a change to one group setting through TeamRepository. The class is a two-argument callback
 * that takes a setting key and a boolean. It turns loading on and clears the error before the
 * call. ResultHandler gets the same states and onDone to finish up.
 */
package app.family2

import org.json.JSONObject
import androidx.compose.runtime.MutableState
import app.connect.TeamRepository
import app.invite.ResultHandler

internal class ToggleSubscriptionAction(private val groupId: String, private val jsonData: JSONObject, private val hasDecision: Boolean, private val loadingState: MutableState<Boolean>, private val errorState: MutableState<Any?>, private val onDone: () -> Unit) : (Any?, Any?) -> Any? {
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        // A null or wrongly typed argument throws here, before any state changes.
        val key = p1 as String
        val bool = p2 as Boolean
        loadingState.value = true
        errorState.value = null
        // A missing "id" sends an empty string.
        val subGroupId = jsonData.optString("id", "")
        // Without hasDecision the value sent is null whatever was toggled. Example: (key, true)
        // sends null.
        val boolValue = if (hasDecision) bool else null
        TeamRepository.saveSettings(groupId, subGroupId, key, boolValue, ResultHandler(loadingState, onDone, errorState, 1))
        return Unit
    }
}
