/*
 * Process-wide map from callId to group session; put overwrites any earlier session under that id.
 */
package one.sozv.chatkit.call

import java.util.concurrent.ConcurrentHashMap

/** Потокобезопасный реестр групповых сессий по `callId`. */
object SozvGroupCalls {
    private val sessions = ConcurrentHashMap<String, SozvGroupSession>()

    fun get(callId: String?): SozvGroupSession? =
        callId?.let { sessions[it] }

    fun put(session: SozvGroupSession) {
        sessions[session.callId] = session
    }

    /**
     * Removes only if this exact session is still mapped, keeping a replacement.
     */
    fun remove(callId: String, session: SozvGroupSession) {
        sessions.remove(callId, session)
    }
}
