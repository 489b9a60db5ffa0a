package one.messaging.chatkit

import org.json.JSONObject

// Ids of chats known to be closed, matched by chat id or by the second id passed to isClosed.
object SozvClosedChats {
    private val closed = HashSet<String>()

    /** Drop all remembered closed chats. */
    @Synchronized
    internal fun clear() {
        closed.clear()
    }

    /**
     * Returns the room status of a payload that marks the chat as closed, "room_closed" when
     * it carries none, or null when the payload isn't a close at all.
     */
    fun closedReason(raw: JSONObject?): String? {
        if (raw == null) return null
        // getBoolean throws when "closed" is missing or not a boolean, and such a payload counts
        // as not a close.
        val closed = try {
            raw.getBoolean("closed")
        } catch (e: Exception) {
            false
        }
        if (!closed) return null
        val roomStatus = raw.optString("roomStatus", "")
        // An empty status or the literal text "null" falls back to "room_closed".
        return roomStatus.takeIf { it.isNotEmpty() && it != "null" } ?: "room_closed"
    }

    @Synchronized
    fun isClosed(chatId: String, sequence: String?): Boolean {
        // Stored keys and both lookups are trimmed, so " abc " matches "abc".
        if (closed.contains(chatId.trim())) return true
        if (!sequence.isNullOrEmpty() && closed.contains(sequence.trim())) return true
        return false
    }

    @Synchronized
    fun remember(chatId: String) {
        val key = chatId.trim()
        // Blank ids are never stored.
        if (key.isNotEmpty()) closed.add(key)
    }
}
