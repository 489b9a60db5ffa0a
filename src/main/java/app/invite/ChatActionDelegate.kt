package app.invite

import org.json.JSONObject
import one.messaging.chatkit.SozvChatDelegate

// ChatActionDelegate — действие чата передаётся на главный поток в CallAction.
object ChatActionDelegate : SozvChatDelegate {
    override fun onChatAction(action: String, payload: JSONObject) {
        // Only the action string is passed on; payload is dropped.
        SubscriptionCache.mainHandler.post(CallActionTask(action, 13))
    }
}
