package one.sozv.chatkit.call

import R6.c_2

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
        fun from(json: c_2?): SozvGroupState? {
            // Without a participants array there is no state, so callers keep their previous one.
            val array = json?.o("participants") ?: return null
            return SozvGroupState(
                roomToken = SozvGroupProtocol.text(json, "room_token") ?: "",
                orderId = SozvGroupProtocol.text(json, "order_id"),
                limit = try { json.d("limit") } catch (e: Exception) { 4 },
                active = try { json.b("active") } catch (e: Exception) { false },
                organizer = SozvGroupProtocol.text(json, "organizer"),
                participants = (0 until array.a.size).mapNotNull { SozvGroupParticipant.from(array.h(it)) },
                transfer = SozvGroupTransfer.from(json.p("transfer")),
            )
        }
    }

    /**
     * A null peer yields null. With duplicate peers, the first match wins.
     */
    fun participant(peer: String?): SozvGroupParticipant? =
        peer?.let { id -> participants.firstOrNull { it.peer == id } }
}
