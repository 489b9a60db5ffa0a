/*
 * Parses one group-call participant from a JSON object, requiring only "peer" and giving every
 * other missing field a default: id 0, status "joined", false flags, and the peer as external user
 * id.
 */
package one.sozv.chatkit.call

import org.json.JSONObject

data class SozvGroupParticipant(
    val id: Int,
    val peer: String,
    val role: String,
    val externalUserId: String,
    val displayName: String?,
    val kind: String?,
    val status: String,
    val organizer: Boolean,
    val transfer: Boolean,
    val transferMode: String?,
    val hold: Boolean,
    val endReason: String?
) {
    /**
     * A null or blank display name falls back to externalUserId.
     */
    val name: String get() = displayName?.takeIf { it.isNotBlank() } ?: externalUserId
    /**
     * Only "joined" and "invited" count as active; any other status does not.
     */
    val isActive: Boolean get() = status == "joined" || status == "invited"

    companion object {
        fun from(data: JSONObject?): SozvGroupParticipant? {
            if (data == null) return null
            // A missing peer yields null instead of a participant.
            val peer = SozvGroupProtocol.text(data, "peer") ?: return null
            // getInt and getBoolean throw on missing or mistyped values, so each of those calls
            // falls back to 0 or false here; an absent role for a peer not starting with "g"
            // becomes the peer itself.
            return SozvGroupParticipant(
                id = try { data.getInt("id") } catch (e: Exception) { 0 },
                peer = peer,
                // Without an explicit role, peers starting with "g" are guests
                role = SozvGroupProtocol.text(data, "role") ?: if (peer.startsWith("g")) "guest" else peer,
                externalUserId = SozvGroupProtocol.text(data, "external_user_id") ?: peer,
                displayName = SozvGroupProtocol.text(data, "display_name"),
                kind = SozvGroupProtocol.text(data, "kind"),
                status = SozvGroupProtocol.text(data, "status") ?: "joined",
                organizer = try { data.getBoolean("organizer") } catch (e: Exception) { false },
                transfer = try { data.getBoolean("transfer") } catch (e: Exception) { false },
                transferMode = SozvGroupProtocol.text(data, "transfer_mode"),
                hold = try { data.getBoolean("hold") } catch (e: Exception) { false },
                endReason = SozvGroupProtocol.text(data, "end_reason")
            )
        }
    }
}
