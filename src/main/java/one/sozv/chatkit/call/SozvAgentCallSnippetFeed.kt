package one.sozv.chatkit.call

import R6.a_2
import R6.c_2
import one.messaging.chatkit.SozvSnippet

/**
 * Reports agent snippet messages once per content change; safe to call from several threads.
 */
class SozvAgentCallSnippetFeed(
    private val agentId: String,
    private val roomToken: String,
) {
    private val lock = Any()
    private val fingerprints = LinkedHashMap<String, String>()

    fun event(message: c_2?): c_2? {
        val found = agentSnippet(message) ?: return null
        // The pinned value is part of the fingerprint, so pinning or unpinning alone yields a new
        // event.
        val fingerprint = fingerprint(found.snippet, found.metadata.k("pinned"))
        val isUpdate: String?
        synchronized(lock) {
            isUpdate = fingerprints[found.id]
            // Same content as last time for this id, so nothing is emitted.
            if (isUpdate == fingerprint) return null
            // LinkedHashMap keeps insertion order and put on an existing key does not move it;
            // removing first puts the id at the end, so eviction drops the least recently changed
            // id.
            fingerprints.remove(found.id)
            fingerprints[found.id] = fingerprint
            // At most 64 ids are kept; an evicted id seen again is treated as new, with live
            // false.
            while (fingerprints.size > KEPT_MESSAGES) {
                fingerprints.remove(fingerprints.keys.first())
            }
        }
        val msgAgentId = found.metadata.p("agent")
            ?.s("id", "")
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        val event = c_2()
        event.put("action", ACTION)
        // A non-blank agent id in the message metadata wins over the feed's own agentId.
        event.put("agentId", msgAgentId ?: agentId)
        // A numeric id such as "17" is sent as the number 17; any other id stays text.
        event.put("messageId", found.id.toLongOrNull() ?: found.id)
        val snippetId = found.snippet.s("id", "").trim()
        event.put("snippetId", snippetId.takeIf { it.isNotEmpty() } ?: c_2.b)
        event.put("snippet", found.snippet)
        // True only when an earlier fingerprint for this id was still kept.
        event.put("live", isUpdate != null)
        event.put("callActive", true)
        event.put("roomToken", roomToken)
        return event
    }

    class Found(val id: String, val metadata: c_2, val snippet: c_2)

    companion object {
        const val ACTION = "agent_snippet"
        private const val KEPT_MESSAGES = 64

        // Writes the value with sorted object keys so equal content gives equal text.
        private fun canonical(value: Any?, out: StringBuilder) {
            when (value) {
                is c_2 -> {
                    out.append('{')
                    value.keys().asSequence().map { it.toString() }.sorted().forEachIndexed { index, key ->
                        if (index > 0) out.append(',')
                        out.append(c_2.u(key))
                        out.append(':')
                        canonical(value.k(key), out)
                    }
                    out.append('}')
                }

                is a_2 -> {
                    out.append('[')
                    for (i in 0 until value.a.size) {
                        if (i > 0) out.append(',')
                        canonical(value.f(i), out)
                    }
                    out.append(']')
                }

                is String -> out.append(c_2.u(value))
                null -> out.append("null")
                else -> out.append(if (value == c_2.b) "null" else value.toString())
            }
        }

        private fun fingerprint(snippet: c_2, pinned: Any?): String {
            val sb = StringBuilder()
            canonical(snippet, sb)
            // With no pinned value the text ends in a bare '|'.
            return sb.append('|').append(pinned?.toString() ?: "").toString()
        }

        private fun objectOf(value: Any?): c_2? = when (value) {
            is c_2 -> value
            is String -> runCatching { c_2(value) }.getOrNull()
            else -> null
        }

        fun agentSnippet(json: c_2?): Found? {
            // Accepts either a wrapper with a "message" entry or the message itself.
            val msg = if (json != null && json.p("message") != null) {
                json.p("message")!!
            } else {
                json ?: return null
            }
            val id = msg.k("id")?.toString()?.trim().orEmpty()
            // The text "null" is rejected like an empty id.
            if (id.isEmpty() || id == "null") return null
            val metadata = objectOf(msg.k("metadata")) ?: return null
            val kind = metadata.s("kind", "").lowercase()
            if (kind != "snippet" && kind != "agent_message") return null
            val role = msg.s("role", "").trim().lowercase()
            // A missing role still counts as agent when the metadata has an agent entry.
            val isAgent = role == "agent" ||
                (role.isEmpty() && metadata.p("agent") != null)
            if (!isAgent) return null
            // If reading is_deleted throws, the message is treated as not deleted.
            val deleted = try {
                msg.b("is_deleted")
            } catch (e: Exception) {
                false
            }
            if (deleted) return null
            if (!msg.i("deleted_at") && msg.a.containsKey("deleted_at")) return null
            val snippet = objectOf(metadata.k("snippet")) ?: return null
            // The snippet must also pass SozvSnippet.parse.
            if (SozvSnippet.parse(snippet) == null) return null
            return Found(id, metadata, snippet)
        }
    }
}
