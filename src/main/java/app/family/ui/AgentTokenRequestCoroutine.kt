package app.family.ui

import androidx.compose.runtime.MutableState
import app.invite.DalnetorSession
import app.ui.LocalizedStrings

suspend fun agentTokenRequest(agentType: MutableState<Event>): Any? {
    val json = R6.c_2()
    json.put(
        "name",
        when (agentType.value) {
            Event.CLAUDE -> "Claude Code"
            Event.CODEX -> "Codex"
            Event.OTHER -> LocalizedStrings.getLocalizedString("Другой MCP-клиент")
        }
    )
    return DalnetorSession.sendRequest(8, json, "POST", "/api/vibes/agent-tokens")
}
