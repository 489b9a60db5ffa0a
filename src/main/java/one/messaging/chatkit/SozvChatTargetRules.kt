package one.messaging.chatkit

import org.json.JSONObject

/**
 * Decides whether a chat target may start a call. Any tenant id or a non-positive userId rules it
 * out. With no room id, only a blank or "direct" chat type passes; otherwise the id must start
 * with "direct_" and the type must not be "group".
 */
object SozvChatTargetRules {
    @JvmStatic
    fun allowsSozvCall(
        roomId: String?,
        chatType: String?,
        userId: Long,
        roomName: String?,
        tenantId: String?,
    ): Boolean {
        if (userId <= 0L || isTenantRoom(roomName, tenantId)) {
            return false
        }
        val id = roomId?.trim().orEmpty()
        if (id.isEmpty()) {
            return chatType.isNullOrBlank() || chatType == "direct"
        }
        return chatType != "group" && id.startsWith("direct_")
    }

    @JvmStatic
    fun isTenantRoom(
        roomName: String?,
        tenantId: String?,
    ): Boolean = !tenantId.isNullOrBlank()

    /** True when the row carries a `parkChat` entry. */
    @JvmStatic
    fun isParkChatRow(room: JSONObject?): Boolean = room?.opt("parkChat") != null
}
