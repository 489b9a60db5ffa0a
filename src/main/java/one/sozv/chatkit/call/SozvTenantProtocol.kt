/*
 * Translates between the app's call model and the tenant signaling JSON. Builder functions produce
 * JSONObject payloads for outgoing events, and parser functions turn incoming payloads into ICE
 * servers, session descriptions, candidates, statuses and error keys. Parsers that take a nullable
 * payload return null, false or a default on null rather than throwing. Most field reads go
 * through text, so missing, JSON null and blank values are treated alike.
 */
package one.sozv.chatkit.call

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Helpers for the tenant call signaling wire format: event names, payload builders and parsers.
 */
internal object SozvTenantProtocol {
    /**
     * Each name here gets a listener in the socket transport. The group and desk-transfer lists
     * are appended after the tenant events.
     */
    val INCOMING_EVENTS: List<String> = listOf(
        EVENT_JOIN_SUCCESS,
        EVENT_PEER_READY,
        EVENT_OFFER,
        EVENT_ANSWER,
        EVENT_ICE,
        EVENT_ROOM_STATUS,
        EVENT_ROOM_ENDED,
        EVENT_ERROR,
        EVENT_CHAT_MESSAGE,
        EVENT_ANSWERED_ELSEWHERE,
        "direct_chat_history",
        "direct_chat_message",
        EVENT_AGENT_CALL_STATE,
        EVENT_AGENT_VOICE_STATE,
        EVENT_PEER_MEDIA_STATE,
    ) + SozvGroupProtocol.INCOMING_EVENTS + SozvDeskTransferProtocol.INCOMING_EVENTS

    const val EVENT_JOIN_ROOM = "external_join_room"
    const val EVENT_JOIN_SUCCESS = "external_join_success"
    const val EVENT_MEDIA_STATE = "external_media_state"
    const val EVENT_PEER_MEDIA_STATE = "external_peer_media_state"
    const val EVENT_PEER_READY = "external_peer_ready"
    const val EVENT_OFFER = "external_webrtc_offer"
    const val EVENT_ANSWER = "external_webrtc_answer"
    const val EVENT_ICE = "external_webrtc_ice"
    const val EVENT_ROOM_STATUS = "external_room_status"
    const val EVENT_ROOM_ENDED = "external_room_ended"
    const val EVENT_ERROR = "external_error"
    const val EVENT_CALL_FINISH = "external_call_finish"
    const val EVENT_LEAVE_ROOM = "external_leave_room"
    const val EVENT_AGENT_ATTACH = "agent_attach"
    const val EVENT_AGENT_CALL_PREPARE = "agent_call_prepare"
    const val EVENT_AGENT_CALL_START = "agent_call_start"
    const val EVENT_AGENT_CALL_HOLD = "agent_call_hold"
    const val EVENT_AGENT_ACTION = "agent_action"
    const val EVENT_CHAT_SEND = "direct_chat_send"
    const val EVENT_CHAT_MESSAGE = "external_chat_message"
    const val EVENT_ANSWERED_ELSEWHERE = "external_call_answered_elsewhere"
    const val EVENT_AGENT_CALL_STATE = "agent_call_state"
    const val EVENT_AGENT_VOICE_STATE = "agent_voice_state"
    const val ANSWERED_ELSEWHERE_REASON = "answered_elsewhere"
    const val LOCAL_PEER_ID = "local"
    const val USER_AGENT = "SozvChatKit-Android"
    /**
     * Built once, when this object is first used: "android-" plus the first 16 hex characters of a
     * random UUID with its dashes removed. Every join and agent start from this process therefore
     * reports the same id.
     */
    val CLIENT_ID: String = "android-" + UUID.randomUUID().toString().replace("-", "")
        .take(16)
    /**
     * Only these codes make isFatalError return true; any other code counts as non-fatal.
     */
    private val FATAL_ERRORS = setOf(
        "invalid_participant_token",
        "join_failed",
        "room_token_and_token_required",
    )

    fun joinPayload(args: SozvTenantCallArgs) = JSONObject().apply {
        put("roomToken", args.roomToken)
        put("participantToken", args.participantToken)
        put("label", args.contactName)
        put("userAgent", USER_AGENT)
        put("clientId", CLIENT_ID)
        // The transfer key is sent only when a transfer id is present.
        args.transferId?.let { put("transfer", it) }
    }

    /**
     * Trims and ignores case, so " Accepted " counts; a missing or null join field gives false.
     */
    fun joinAccepted(payload: JSONObject?): Boolean =
        text(payload, "join")?.trim()?.lowercase() == "accepted"

    fun mediaStatePayload(roomToken: String, microphoneEnabled: Boolean) =
        JSONObject().apply {
            put("roomToken", roomToken)
            put("microphone", microphoneEnabled)
        }

    fun mediaStateLogLine(microphoneEnabled: Boolean, cameraEnabled: Boolean, muted: Boolean) =
        "media state microphone=$microphoneEnabled camera=$cameraEnabled muted=$muted"

    fun finishPayload(reason: String) = JSONObject().apply {
        // The wire reason is always manual_leave. The caller's reason travels only as
        // client_reason.
        put("reason", "manual_leave")
        put("client_reason", reason)
    }

    /**
     * Only a real JSON boolean counts; a missing key or a non-boolean value gives null.
     */
    fun peerMicrophone(payload: JSONObject?): Boolean? = payload?.opt("microphone") as? Boolean

    /**
     * True only when the payload says shouldOffer and these args are the caller. A missing or
     * unreadable field throws inside the try and is read as false.
     */
    fun shouldOffer(payload: JSONObject?, args: SozvTenantCallArgs): Boolean =
        (payload?.let { try { it.getBoolean("shouldOffer") } catch (e: Exception) { false } } ?: false) &&
            args.isCaller

    fun parseIceServers(json: JSONObject): List<SozvIceServer> {
        val array = json.optJSONArray("iceServers") ?: return emptyList()
        return (0 until array.length()).mapNotNull { index ->
            val obj = array.optJSONObject(index) ?: return@mapNotNull null
            // Reads urls and falls back to the singular url. A string becomes a one-item list, an
            // array keeps its non-blank entries, and anything else yields no URLs.
            val urls = when (val rawUrls = obj.opt("urls") ?: obj.opt("url")) {
                is String -> listOf(rawUrls)
                is JSONArray -> (0 until rawUrls.length()).mapNotNull { rawUrls.optString(it).ifBlank { null } }
                else -> emptyList()
            }.filter { it.isNotBlank() }
            // A server with no usable URL is dropped rather than passed on with an empty list, so
            // an entry like {"urls": [""]} disappears.
            if (urls.isEmpty()) {
                null
            } else SozvIceServer(
                urls = urls,
                username = text(obj, "username"),
                credential = text(obj, "credential"),
            )
        }
    }

    fun parseDescription(payload: JSONObject?, type: SozvSessionDescription.Type): SozvSessionDescription? {
        payload ?: return null
        // The sdp may arrive nested as an object with its own sdp field or as a plain string. The
        // type comes from the caller, not from the payload.
        val sdp = when (val raw = payload.opt("sdp")) {
            is JSONObject -> text(raw, "sdp")
            is String -> raw.ifBlank { null }
            else -> null
        } ?: return null
        return SozvSessionDescription(type = type, sdp = sdp)
    }

    fun parseCandidate(payload: JSONObject?): SozvIceCandidate? {
        val candidate = payload?.optJSONObject("candidate") ?: return null
        // A candidate with no candidate string is ignored; a missing or unreadable sdpMLineIndex
        // falls back to 0.
        val sdp = text(candidate, "candidate") ?: return null
        return SozvIceCandidate(
            candidate = sdp,
            sdpMid = text(candidate, "sdpMid"),
            sdpMLineIndex = try { candidate.getInt("sdpMLineIndex") } catch (e: Exception) { 0 },
        )
    }

    fun descriptionPayload(roomToken: String, description: SozvSessionDescription) = JSONObject().apply {
        put("roomToken", roomToken)
        put("sdp", JSONObject().apply {
            put("type", description.type.wire)
            put("sdp", description.sdp)
        })
    }

    fun icePayload(roomToken: String, candidate: SozvIceCandidate) = JSONObject().apply {
        put("roomToken", roomToken)
        put("candidate", JSONObject().apply {
            put("candidate", candidate.candidate)
            // A null sdpMid is sent as an empty string, so the key is always present.
            put("sdpMid", candidate.sdpMid ?: "")
            put("sdpMLineIndex", candidate.sdpMLineIndex)
        })
    }

    /**
     * Input is trimmed and lowercased, so " Connected " maps to ACCEPTED. Null or an unknown
     * status maps to OTHER, and only ended returns null.
     */
    fun roomStatus(status: String?): SozvCallStatus? = when (status?.trim()?.lowercase()) {
        "ringing", "waiting", "pending" -> SozvCallStatus.WAITING_PEER
        "connected" -> SozvCallStatus.ACCEPTED
        "ended" -> null
        else -> SozvCallStatus.OTHER
    }

    /**
     * Null or unrecognised reasons, including a plain ended, fall through to ENDED.
     */
    fun endReason(reason: String?): SozvCallEndReason = when (reason?.trim()?.lowercase()) {
        "rejected", "declined" -> SozvCallEndReason.REJECTED
        "missed", "no_answer" -> SozvCallEndReason.MISSED
        "expired" -> SozvCallEndReason.EXPIRED
        "forbidden" -> SozvCallEndReason.FORBIDDEN
        else -> SozvCallEndReason.ENDED
    }

    /**
     * Any reason starting with local- counts as a user hangup; nothing else is checked.
     */
    fun isUserHangup(reason: String): Boolean = reason.startsWith("local-")

    fun isFatalError(code: String): Boolean = code in FATAL_ERRORS

    fun agentStartPayload(
        args: SozvTenantCallArgs,
        uiLocale: String?,
        initialOffer: SozvSessionDescription? = null,
    ) = agentPayload(args).apply {
        val ui = uiLocale?.trim().orEmpty()
        // The ui key is added only when the locale is non-blank after trimming.
        if (ui.isNotEmpty()) {
            put("ui", ui)
        }
        // Offer and join details are attached together, and only for an OFFER with non-blank sdp.
        // An answer or empty sdp leaves a bare start payload.
        if (initialOffer != null && initialOffer.type == SozvSessionDescription.Type.OFFER && !initialOffer.sdp.isBlank()) {
            put(
                "offer",
                JSONObject().apply {
                    put("type", initialOffer.type.wire)
                    put("sdp", initialOffer.sdp)
                },
            )
            put(
                "join",
                JSONObject().apply {
                    put("label", args.contactName)
                    put("userAgent", USER_AGENT)
                    put("clientId", CLIENT_ID)
                },
            )
        }
    }

    fun agentPayload(args: SozvTenantCallArgs) = JSONObject().apply {
        put("roomToken", args.roomToken)
        put("participantToken", args.participantToken)
    }

    fun attachPayload(args: SozvTenantCallArgs, context: JSONObject? = null) =
        agentPayload(args).apply {
            args.agent?.let { put("agentId", it.id) }
            args.locale?.let { raw ->
                val loc = raw.trim().lowercase().take(2)
                if (loc.isNotEmpty()) {
                    put("locale", loc)
                }
            }
            context?.let { put("context", it) }
        }

    fun agentCallError(payload: JSONObject?): String? {
        // A null payload is reported as no error.
        if (payload == null) {
            return null
        }
        // A missing or non-boolean ok counts as failure.
        val ok = try { payload.getBoolean("ok") } catch (e: Exception) { false }
        if (ok) {
            return null
        }
        // A failure with no error text gets the generic code agent_call_failed.
        return text(payload, "error") ?: "agent_call_failed"
    }

    /**
     * Null and unknown codes both give call_refused.
     */
    fun agentRefusalKey(errorCode: String?): String = when (errorCode) {
        "agent_not_active" -> "call_refused_human"
        "agent_call_busy" -> "call_refused_busy"
        else -> "call_refused"
    }

    /**
     * Trailing slashes are trimmed first, so a base ending in / does not produce a double slash
     * before api.
     */
    fun iceUrl(apiBaseUrl: String): String =
        "${apiBaseUrl.trimEnd('/')}/api/webrtc/ice"

    fun microphoneAvailable(
        state: SozvLocalMediaState,
    ): Boolean? {
        // An audioState other than unavailable or ok yields null, meaning unknown, when microphone
        // permission is granted, and false otherwise.
        return when (state.audioState) {
            "unavailable" -> false
            "ok" -> true
            else -> if (state.micPermission == "granted") null else false
        }
    }

    fun text(payload: JSONObject?, key: String): String? {
        payload ?: return null
        // Missing keys and JSON null both return null. Other values are stringified, so the number
        // 5 gives "5", and blank text becomes null.
        if (!payload.has(key) || payload.isNull(key)) return null
        return payload.opt(key)?.toString()?.ifBlank { null }
    }
}
