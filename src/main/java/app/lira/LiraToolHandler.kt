/*
 * Handles tool calls from the voice session. lira_turn cancels the pending delayed send, marks the
 * turn as sent, and forwards its text to chat, answering through reply. Any other tool name is
 * answered at once with ok=false and unknown_tool.
 */
package app.lira

import app.invite.ActionCallback
import org.json.JSONObject

class LiraToolHandler : (String, JSONObject, (Any?, Boolean) -> Unit) -> Unit {
    override fun invoke(name: String, args: JSONObject, reply: (Any?, Boolean) -> Unit) {
        if (name == "lira_turn") {
            LiraCallManager.mainHandler.removeCallbacks(LiraCallManager.timeoutTask)
            LiraCallManager.pendingText = null
            LiraCallManager.alreadySent = true
            val text = args.optString("text", "")
            LiraManager.sendMessage(text, onDone = ActionCallback(8, reply) as (String?) -> Unit)
        } else { val error = JSONObject(); error.put("ok", false); error.put("error", "unknown_tool"); reply.invoke(error, true) }
    }
}
