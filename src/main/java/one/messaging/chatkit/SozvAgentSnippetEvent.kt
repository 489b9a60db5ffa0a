package one.messaging.chatkit

import org.json.JSONObject

/**
 * A rich agent "shared snippet" attachment, projected from a host payload by
 * [fromPayload]. Exposes typed fields ([messageKey], [snippetId], [isLive], ...)
 * alongside the original [snippetJson].
 */
public class SozvAgentSnippetEvent private constructor(
    public val agentId: String,
    public val messageId: Long?,
    public val messageKey: String?,
    public val snippetId: String?,
    /** The original `snippet` object of the payload, as it arrived. */
    public val snippetJson: JSONObject,
    /** Derived from [snippetJson] - parsed once in [fromPayload]. */
    public val snippet: SozvSnippet,
    public val isLive: Boolean,
    public val isCallActive: Boolean,
    public val roomToken: String?,
) {
    public companion object {
        internal const val ACTION = "agent_snippet"

        /**
         * Projects a host payload into a typed event. Returns null unless the payload
         * is an `agent_snippet` event (or has no `action`) with a parseable `snippet`
         * and a `messageId` that is neither empty nor "null".
         */
        @JvmStatic
        public fun fromPayload(json: JSONObject?): SozvAgentSnippetEvent? {
            if (json == null) return null
            // Tolerate a payload with no `action` (trust the `snippet` + `messageId` shape).
            if (json.has("action") && json.optString("action", "") != ACTION) return null
            val snippetJson = json.optJSONObject("snippet") ?: return null
            // A snippet that is present but fails to parse drops the whole event.
            val snippet = SozvSnippet.parse(snippetJson) ?: return null
            // [messageKey] keeps the string form of any accepted id, while [messageId] is null
            // when that string is not a number. For example, "42" gives 42, but "m-7" gives only
            // the key.
            val mid = json.opt("messageId")?.toString()?.takeIf { it.isNotEmpty() && it != "null" } ?: return null
            // Optional fields never reject the payload: agentId defaults to empty, live and
            // callActive fall back to false when reading them throws, and empty ids or tokens
            // become null.
            return SozvAgentSnippetEvent(
                agentId = json.optString("agentId", ""),
                messageId = mid.toLongOrNull(),
                messageKey = mid,
                snippetId = json.optString("snippetId", "").takeIf { it.isNotEmpty() && it != "null" },
                snippetJson = snippetJson,
                snippet = snippet,
                isLive = try { json.getBoolean("live") } catch (e: Exception) { false },
                isCallActive = try { json.getBoolean("callActive") } catch (e: Exception) { false },
                roomToken = json.optString("roomToken", "").takeIf { it.isNotEmpty() && it != "null" },
            )
        }
    }
}
