/*
 * Answers an incoming call only if it is still the current one. It clears the ringing state and
 * records the call as active with the callee role, then passes the accept request to the executor
 * as action 2.
 */
package app.invite

import app.invite.BrainCatalog as CallManager
import org.json.JSONObject

class IncomingCallTask(val callId: String, val token: String, val callType: JSONObject?, val appId: Boolean) : Runnable {
    override fun run() {
        val type = callType
        val label = token
        val fallback = CallManager.resolveContactName(type, label)
        if (CallManager.currentCallId != callId) return
        CallManager.currentCallIdState.value = null
        DalnetorSession.stopRinging()
        CallManager.setActiveCall(ActiveCall(id = callId, sub = label, name = fallback, role = "callee", video = appId, finished = false))
        CallManager.executor.execute(CallActionTask(callId, 2))
    }
}
