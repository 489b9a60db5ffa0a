package app.invite

import one.messaging.chatkit.JsonObject

class IncomingCallTask(val callId: String, val token: String, val callType: JsonObject?, val appId: Boolean) : Runnable {
    override fun run() {
        val type = callType
        val label = token
        val fallback = CallManager.resolveContactName(type, label)
        // The name is resolved first, but the task stops if another call became current meanwhile.
        if (CallManager.getCurrentCallId() != callId) return
        CallManager.currentCallIdState.value = null
        CommSession.stopAlerts()
        CallManager.setActiveCall(Invite(id = callId, peerUserId = label, peerName = fallback, role = "callee", doorbell = appId, charges = false))
        // The invite is made active before the accept request is queued.
        CallManager.executor.execute(CallActionTask(callId, 2))
    }
}
