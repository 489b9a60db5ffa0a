/*
 * Sends a request with an empty JSON body and, on success, stores the parsed plan when parsePlan
 * returns one. A failure stores a described error.
 */
package app.call

import org.json.JSONObject
import app.ui.PlanIcons
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState

class RequestLoader(
    private val method: String,
    private val path: String,
    private val loading: MutableState<Boolean>,
    private val result: MutableState<RidePlan?>,
    private val fetchCounter: MutableIntState,
    private val errorState: MutableState<String?>
) {
    suspend fun run() {
        loading.value = true

        val response = requestJson(method, path, JSONObject())
        response.onSuccess { json ->
            PlanIcons.parsePlan(json)?.let { result.value = it }
            // Increments on every success, even when parsePlan returns null, so observers can
            // count completed fetches.
            fetchCounter.intValue += 1
        }
        response.onFailure { error ->
            errorState.value = describeError(error)
        }

        loading.value = false
    }
}
