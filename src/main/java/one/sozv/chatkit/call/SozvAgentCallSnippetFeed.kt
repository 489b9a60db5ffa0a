/*
 * Turns chat messages that carry an agent snippet into call events. It emits one only when a
 * message's snippet or pinned value differs from what was last seen for that message id. event
 * calls agentSnippet to pull out and check the message. It then fingerprints the snippet with the
 * key-sorted JSON writer plus the pinned value, and compares that under a lock against a bounded,
 * insertion-ordered map of recent fingerprints. The map keeps at most 64 message ids, so an id
 * that falls out is treated as new again. Events carry the message's own agent id when present,
 * else this feed's agentId, and always this feed's roomToken.
 */
package one.sozv.chatkit.call

import org.json.JSONArray
import org.json.JSONObject
import one.messaging.chatkit.SozvSnippet

/**
 * Each instance keeps its own fingerprint history; agentId is only the fallback for messages whose
 * metadata names no agent.
 */
class SozvAgentCallSnippetFeed(
    private val agentId: String,
    private val roomToken: String,
) {
    private val lock = Any()
    /**
     * Maps a message id to its last emitted fingerprint; the insertion order of the LinkedHashMap
     * is the eviction order.
     */
    private val fingerprints = LinkedHashMap<String, String>()

    /**
     * Returns null when the message is not a live agent snippet or nothing changed for its id.
     * Example: the first sighting of id 42 gives live=false, a later edit of its snippet gives
     * live=true, and a repeat of the same content gives null.
     */
    fun event(message: JSONObject?): JSONObject? {
        val found = agentSnippet(message) ?: return null
        val fingerprint = fingerprint(found.snippet, found.metadata.opt("pinned"))
        // The previous fingerprint for this id; non-null means the id was seen before, which marks
        // the event as live.
        val isUpdate: String?
        synchronized(lock) {
            isUpdate = fingerprints[found.id]
            if (isUpdate == fingerprint) return null
            // Removing before putting moves the id to the newest end; a plain put would keep its
            // old position, and a changing message could then be evicted early.
            fingerprints.remove(found.id)
            fingerprints[found.id] = fingerprint
            // Evicts from the oldest end until 64 ids remain; with 65 ids, the first one inserted
            // is dropped.
            while (fingerprints.size > KEPT_MESSAGES) {
                fingerprints.remove(fingerprints.keys.first())
            }
        }
        // A missing or blank agent id in the metadata falls back to the constructor agentId.
        val msgAgentId = found.metadata.optJSONObject("agent")
            ?.optString("id", "")
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        val event = JSONObject()
        event.put("action", ACTION)
        event.put("agentId", msgAgentId ?: agentId)
        // Numeric ids go out as JSON numbers, so "42" becomes 42; any other id stays a string.
        event.put("messageId", found.id.toLongOrNull() ?: found.id)
        val snippetId = found.snippet.optString("id", "").trim()
        // A blank snippet id is sent as JSON null rather than as an empty string.
        event.put("snippetId", snippetId.takeIf { it.isNotEmpty() } ?: JSONObject.NULL)
        event.put("snippet", found.snippet)
        event.put("live", isUpdate != null)
        event.put("callActive", true)
        event.put("roomToken", roomToken)
        return event
    }

    /**
     * Result of agentSnippet: the trimmed message id, the parsed metadata and the parsed snippet
     * object.
     */
    class Found(val id: String, val metadata: JSONObject, val snippet: JSONObject)

    companion object {
        /** The canonical text of a JSON value: sorted keys, so equal content gives equal text. */
        fun stringify(value: Any?): String = StringBuilder().also { canonical(value, it) }.toString()

        const val ACTION = "agent_snippet"
        private const val KEPT_MESSAGES = 64

        // Writes the value with sorted object keys so equal content gives equal text.
        private fun canonical(value: Any?, out: StringBuilder) {
            when (value) {
                is JSONObject -> {
                    out.append('{')
                    // Keys are sorted, so {"b":1,"a":2} and {"a":2,"b":1} both write
                    // {"a":2,"b":1}; nested values recurse, while array elements keep their order.
                    value.keys().asSequence().map { it.toString() }.sorted().forEachIndexed { index, key ->
                        if (index > 0) out.append(',')
                        out.append(JSONObject.quote(key))
                        out.append(':')
                        canonical(value.opt(key), out)
                    }
                    out.append('}')
                }

                is JSONArray -> {
                    out.append('[')
                    for (i in 0 until value.length()) {
                        if (i > 0) out.append(',')
                        canonical(value.opt(i), out)
                    }
                    out.append(']')
                }

                is String -> out.append(JSONObject.quote(value))
                // Kotlin null and JSONObject.NULL both write null; numbers and booleans use
                // toString.
                null -> out.append("null")
                else -> out.append(if (value == JSONObject.NULL) "null" else value.toString())
            }
        }

        /**
         * The pinned value follows a '|', so pinning or unpinning changes the fingerprint even
         * when the snippet is unchanged; a missing pinned value writes nothing after the bar.
         */
        private fun fingerprint(snippet: JSONObject, pinned: Any?): String {
            val sb = StringBuilder()
            canonical(snippet, sb)
            return sb.append('|').append(pinned?.toString() ?: "").toString()
        }

        /**
         * Metadata and snippet may arrive as nested objects or as JSON text; unparseable text or
         * any other type gives null.
         */
        private fun objectOf(value: Any?): JSONObject? = when (value) {
            is JSONObject -> value
            is String -> runCatching { JSONObject(value) }.getOrNull()
            else -> null
        }

        /**
         * Accepts either an envelope holding a message object or the message itself. It returns
         * null unless all of these hold: a non-empty id, metadata kind snippet or agent_message in
         * any case, an agent role (or no role with an agent object in metadata), not deleted, and
         * a snippet that SozvSnippet.parse accepts.
         */
        fun agentSnippet(json: JSONObject?): Found? {
            val msg = if (json != null && json.optJSONObject("message") != null) {
                json.optJSONObject("message")!!
            } else {
                json ?: return null
            }
            // opt plus toString handles numeric and string ids alike; a JSON null id turns into
            // the text null, which the next check rejects.
            val id = msg.opt("id")?.toString()?.trim().orEmpty()
            if (id.isEmpty() || id == "null") return null
            val metadata = objectOf(msg.opt("metadata")) ?: return null
            val kind = metadata.optString("kind", "").lowercase()
            if (kind != "snippet" && kind != "agent_message") return null
            val role = msg.optString("role", "").trim().lowercase()
            val isAgent = role == "agent" ||
                (role.isEmpty() && metadata.optJSONObject("agent") != null)
            if (!isAgent) return null
            // A missing or unreadable is_deleted makes getBoolean throw, and that counts as not
            // deleted.
            val deleted = try {
                msg.getBoolean("is_deleted")
            } catch (e: Exception) {
                false
            }
            if (deleted) return null
            // Any non-null deleted_at value marks the message as deleted.
            if (!msg.isNull("deleted_at") && msg.has("deleted_at")) return null
            val snippet = objectOf(metadata.opt("snippet")) ?: return null
            if (SozvSnippet.parse(snippet) == null) return null
            return Found(id, metadata, snippet)
        }
    }
}
