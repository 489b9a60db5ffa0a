package app.lira

import app.invite.ActionCallback
import org.json.JSONObject

class LiraToolHandler : (String, JSONObject, (Any?, Boolean) -> Unit) -> Unit {
    override fun invoke(name: String, args: JSONObject, reply: (Any?, Boolean) -> Unit) {
        if (name == "lira_turn") {
            LiraCallManager.mainHandler.removeCallbacks(LiraCallManager.timeoutTask)
            LiraCallManager.pendingText = null
            LiraCallManager.listening = true
            val text = args.optString("text", "")
            LiraManager.sendText(2, ActionCallback(8, reply), text)
        } else { val error = JSONObject(); error.put("ok", false); error.put("error", "unknown_tool"); reply.invoke(error, true) }
    }
}
