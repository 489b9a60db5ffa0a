/*
 * Converts a chat message to and from an org.json object. fromJson returns null for entries
 * without usable text, and the list helpers apply the per-item conversion across a JSONArray in
 * order.
 */
package one.messaging.chatkit

import org.json.JSONArray
import org.json.JSONObject

/**
 * A previous chat message, convertible to and from JSON.
 */
data class SozvChatPreviousMessage(
    val id: String,
    val text: String,
    val senderName: String? = null,
    val isMine: Boolean = false,
    val createdAt: String? = null,
) {
    fun toJson(): JSONObject =
        JSONObject().apply {
            put("id", id)
            put("text", text)
            // A null optional field is written as JSONObject.NULL, so the key is still present
            // with an explicit JSON null.
            put("senderName", senderName ?: JSONObject.NULL)
            put("isMine", isMine)
            put("createdAt", createdAt ?: JSONObject.NULL)
        }

    companion object {
        /**
         * Treats an explicit JSON null, a missing key and an empty string all as null.
         */
        private fun JSONObject.optStringOrNull(key: String): String? =
            if (isNull(key)) null else optString(key, "").takeIf { it.isNotEmpty() }

        @JvmStatic
        fun fromJson(json: JSONObject?): SozvChatPreviousMessage? {
            json ?: return null
            // Text is trimmed and must not be empty, so a missing, null or whitespace-only text
            // makes the whole message null.
            val text =
                json.optString("text", "").takeUnless { json.isNull("text") }?.trim()?.takeIf { it.isNotEmpty() }
                    ?: return null
            return SozvChatPreviousMessage(
                id = json.optStringOrNull("id").orEmpty(),
                text = text,
                senderName = json.optStringOrNull("senderName"),
                isMine =
                    try {
                        // getBoolean also accepts the strings "true" and "false"; any other value
                        // or a missing key throws and becomes false.
                        json.getBoolean("isMine")
                    } catch (e: Exception) {
                        false
                    },
                createdAt = json.optStringOrNull("createdAt"),
            )
        }

        @JvmStatic
        fun listFromJson(array: JSONArray?): List<SozvChatPreviousMessage>? {
            array ?: return null
            // Non-object entries and entries rejected by fromJson are skipped, so the list can be
            // shorter than the array.
            return (0 until array.length()).mapNotNull { i ->
                fromJson(array.optJSONObject(i))
            }
        }

        @JvmStatic
        fun listToJson(list: List<SozvChatPreviousMessage>): JSONArray =
            JSONArray().apply {
                list.forEach { put(it.toJson()) }
            }
    }
}
