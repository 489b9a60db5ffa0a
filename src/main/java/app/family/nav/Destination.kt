package app.family.nav

import androidx.compose.runtime.MutableState
import app.invite.DalnetorSession
import org.json.JSONObject

/** A place the app can open, written as a route such as "vibe:<id>" (ActionTask 4). */
data class Destination(val route: String)

/**
 * Sends [text] into the comm thread [threadId] (ActionTask 7 hands it to its sender, which runs it
 * off the main thread); [kind] 1: the sent message goes to [sent], a failure's message to [error].
 */
class NavAction(
    private val threadId: String,
    private val text: String,
    private val sent: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val result = runCatching {
            DalnetorSession.request("POST", "/api/comm/threads/$threadId/messages", JSONObject().put("text", text))
        }
        result.onSuccess { sent.value = it.optJSONObject("message") ?: it; error.value = null }
        result.onFailure { error.value = it.message ?: "" }
        return Unit
    }
}
