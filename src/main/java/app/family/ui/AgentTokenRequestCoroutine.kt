/*
 * Builds the JSON body `{"name": ...}` from the selected agent type and POSTs it to the
 * agent-tokens endpoint, returning whatever the API call yields.
 */
package app.family.ui

import androidx.compose.runtime.MutableState
import app.family2.DalnetorApi
import org.json.JSONObject
import app.ui.LocalizedStrings

suspend fun agentTokenRequest(agentType: MutableState<Event>): Any? {
    val json = JSONObject()
    json.put(
        "name",
        when (agentType.value) {
            Event.CLAUDE -> "Claude Code"
            Event.CODEX -> "Codex"
            // Only this name is localized; Claude and Codex are sent as fixed product names.
            Event.OTHER -> LocalizedStrings.getLocalizedString("Другой MCP-клиент")
        }
    )
    return DalnetorApi.request("POST", json, "/api/vibes/agent-tokens")
}
