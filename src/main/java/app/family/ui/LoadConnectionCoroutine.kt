package app.family.ui

import androidx.compose.runtime.MutableState
import app.state.StateEffects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadConnection(loadingState: MutableState<Boolean>, agentTypeState: MutableState<Event>, connectionState: MutableState<FreshToken?>, readyState: MutableState<Boolean>, errorState: MutableState<String?>) {
    loadingState.value = true
    try {
        try {
            val dispatcher = Dispatchers.IO
            val response = withContext(dispatcher) {
                agentTokenRequest(agentTypeState) }
            // A response that is not R6.c_2 throws here and is reported through errorState.
            val json = response as R6.c_2
            val id = json.h("id")
            val token = json.h("token")
            val mcpUrl = json.h("mcp_url")
            connectionState.value = FreshToken(id, token, mcpUrl)
            // Ready is triggered only after connectionState holds the new token.
            StateEffects.trigger(readyState)
        }
        catch (e: Exception) {
            // Catching Exception also catches coroutine cancellation, whose message is stored too.
            errorState.value = e.message
        }
    }
    finally {
        // Runs on success, error or cancellation, so loading never stays true.
        loadingState.value = false
    }
}
