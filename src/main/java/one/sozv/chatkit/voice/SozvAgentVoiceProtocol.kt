/*
 * Builds and reads the JSON payloads exchanged for agent calls and voice. Parsers drop payloads
 * for another room, normalize state strings to trimmed lowercase and return null when a required
 * field is missing, while chatSendPayload and newClientMessageId produce the outgoing chat
 * message.
 */
package one.sozv.chatkit.voice

import org.json.JSONObject

import java.util.UUID

import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.call.SozvTenantProtocol

object SozvAgentVoiceProtocol {
    const val UI_CALL = "call"
    const val UI_VOICE = "voice"

    const val EVENT_CALL_STATE = "agent_call_state"
    const val EVENT_VOICE_STATE = "agent_voice_state"
    const val EVENT_AGENT_ACTION = "agent_action"
    const val EVENT_CHAT_SEND = "direct_chat_send"

    /**
     * True only when the payload exists and ok reads as true; a missing ok, or one org.json cannot
     * read as a boolean, throws and gives false.
     */
    fun chatSendAccepted(payload: JSONObject?): Boolean {
        return payload?.let {
            try {
                it.getBoolean("ok")
            } catch (e: Exception) {
                false
            }
        } == true
    }

    fun chatSendPayload(
        args: SozvTenantCallArgs,
        text: String,
        clientMessageId: String,
        voicePreroll: Boolean = false,
    ) = JSONObject().apply {
        put("roomToken", args.roomToken)
        put("participantToken", args.participantToken)
        // The trimmed text goes under both content and text, and the message id both at top level
        // and in metadata.
        put("content", text.trim())
        put("text", text.trim())
        put("client_message_id", clientMessageId)
        put("metadata", JSONObject().apply {
            put("client_message_id", clientMessageId)
            // Voice preroll messages are marked with a voice source in metadata.
            if (voicePreroll) {
                put("source", "voice")
                put("voice_preroll", true)
            }
        })
    }

    /**
     * A UUID without dashes has 32 hex characters; keeping 20 gives a 26-character id: voice-
     * followed by 20 hex digits.
     */
    fun newClientMessageId(): String =
        "voice-" + UUID.randomUUID().toString().replace("-", "").take(20)

    class VoiceState(
        val callId: String?,
        val state: String,
        val text: String?,
        val atMs: Long?,
        val full: String? = null,
    )

    class CallState(
        val callId: String?,
        val state: String,
        val reason: String?,
    )

    class StartAck(
        val voiceUi: String?,
        val callText: Boolean?,
        val joinAccepted: Boolean = false,
    )

    // A payload without a room token applies to any room.
    private fun sameRoom(payload: JSONObject, roomToken: String): Boolean {
        val payloadRoom = SozvTenantProtocol.text(payload, "roomToken")
        return payloadRoom == null || payloadRoom == roomToken
    }

    fun voiceState(payload: JSONObject?, roomToken: String): VoiceState? {
        if (payload == null) return null
        if (!sameRoom(payload, roomToken)) return null
        // For example, a state of " Speaking " is compared as "speaking"; states outside
        // SERVER_VOICE_STATES are dropped.
        val state = SozvTenantProtocol.text(payload, "state")?.trim()?.lowercase() ?: return null
        if (state !in SozvAgentVoiceMachine.SERVER_VOICE_STATES) return null
        // at_ms is kept only when it is a JSON number; a string value gives null.
        return VoiceState(
            callId = SozvTenantProtocol.text(payload, "callId"),
            state = state,
            text = SozvTenantProtocol.text(payload, "text"),
            atMs = (payload.opt("at_ms") as? Number)?.toLong(),
            full = SozvTenantProtocol.text(payload, "full"),
        )
    }

    fun callState(payload: JSONObject?, roomToken: String): CallState? {
        if (payload == null) return null
        if (!sameRoom(payload, roomToken)) return null
        val call = payload.optJSONObject("call") ?: return null
        // A missing state in the nested call object returns null from the whole function, not a
        // CallState without a state.
        return CallState(
            callId = SozvTenantProtocol.text(call, "id"),
            state = SozvTenantProtocol.text(call, "state")?.trim()?.lowercase() ?: return null,
            reason = SozvTenantProtocol.text(call, "reason"),
        )
    }

    fun startAck(payload: JSONObject?): StartAck {
        val joinAccepted = SozvTenantProtocol.joinAccepted(payload)
        // joinAccepted is read first, so it is reported even when the agent block is missing.
        val agent = payload?.optJSONObject("agent") ?: return StartAck(null, null, joinAccepted)
        // call_text must be a real JSON boolean; otherwise callText is null.
        return StartAck(
            voiceUi = SozvTenantProtocol.text(agent, "voice_ui")?.trim()?.lowercase(),
            callText = agent.opt("call_text") as? Boolean,
            joinAccepted = joinAccepted,
        )
    }
}
