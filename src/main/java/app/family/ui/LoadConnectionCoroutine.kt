/*
 * Requests a new agent connection for the chosen type and publishes it through Compose states,
 * keeping the loading flag raised for the whole attempt.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadConnection(loadingState: MutableState<Boolean>, agentTypeState: MutableState<Event>, connectionState: MutableState<FreshToken?>, readyState: MutableState<Boolean>, errorState: MutableState<String?>) {
    loadingState.value = true
    try {
        try {
            val dispatcher = Dispatchers.IO
            // The network call runs on the IO dispatcher, so the caller's thread is not blocked.
            val response = withContext(dispatcher) {
                agentTokenRequest(agentTypeState) }
            val json = response as JSONObject
            val id = json.getString("id")
            val token = json.getString("token")
            val mcpUrl = json.getString("mcp_url")
            connectionState.value = FreshToken(id, token, mcpUrl)
            readyState.value = true
        }
        catch (e: Exception) {
            // Any failure, such as a non-JSONObject response or a missing id, token or mcp_url
            // key, stores its message and leaves readyState unchanged.
            errorState.value = e.message
        }
    }
    finally {
        // This lowers the flag on success and on failure alike.
        loadingState.value = false
    }
}
