/*
 * Parses the group object of an acknowledgement into an immutable state and looks up participants
 * by peer id.
 */
package one.sozv.chatkit.call

import org.json.JSONObject

data class SozvGroupState(
    val roomToken: String,
    val orderId: String?,
    val limit: Int,
    val active: Boolean,
    val organizer: String?,
    val participants: List<SozvGroupParticipant>,
    val transfer: SozvGroupTransfer?,
) {
    companion object {
        fun from(json: JSONObject?): SozvGroupState? {
            // Without a participants array there is no state, so callers keep their previous one.
            val array = json?.optJSONArray("participants") ?: return null
            // Missing or ill-typed fields default to an empty room token, a limit of 4 and
            // inactive; entries that fail to parse are dropped.
            return SozvGroupState(
                roomToken = SozvGroupProtocol.text(json, "room_token") ?: "",
                orderId = SozvGroupProtocol.text(json, "order_id"),
                limit = try { json.getInt("limit") } catch (e: Exception) { 4 },
                active = try { json.getBoolean("active") } catch (e: Exception) { false },
                organizer = SozvGroupProtocol.text(json, "organizer"),
                participants = (0 until array.length()).mapNotNull { SozvGroupParticipant.from(array.optJSONObject(it)) },
                transfer = SozvGroupTransfer.from(json.optJSONObject("transfer")),
            )
        }
    }

    fun participant(peer: String?): SozvGroupParticipant? =
        peer?.let { id -> participants.firstOrNull { it.peer == id } }
}
