package app.family.ui

import app.lira.VoiceSession
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Answers one tool call of the live voice session: the first answer goes to the session as
 * {type: "tool_result", id, result, respond}; later answers for the same call are dropped.
 */
class ToolResponder(private val answered: Ref.BooleanRef, private val session: VoiceSession, private val id: String) : (Any?, Boolean) -> Unit {
    override fun invoke(result: Any?, respond: Boolean) {
        if (answered.element) return
        answered.element = true
        session.sendMessage(JSONObject().put("type", "tool_result").put("id", id).put("result", result ?: JSONObject.NULL).put("respond", respond))
    }
}
