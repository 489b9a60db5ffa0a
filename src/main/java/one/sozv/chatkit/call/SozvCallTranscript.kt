package one.sozv.chatkit.call

import org.json.JSONObject

/**
 * Transcript lines of an agent call, read from the room's chat messages: a message whose metadata
 * kind is "transcript" (or a plain text message) becomes one line; a line with the same turn id
 * replaces the earlier one, so partial results grow in place.
 */
internal object SozvCallTranscript {
    private const val MAX_LINES = 50
    private const val VISIBLE_LINES = 6

    fun parse(json: JSONObject, selfRole: String): SozvCallTranscriptLine? {
        val message = json.optJSONObject("message") ?: json
        val metadata = message.optJSONObject("metadata")
        val kind = metadata?.optString("kind", "").orEmpty().lowercase()
        // Snippets and agent cards are not spoken lines.
        if (kind == "snippet" || kind == "agent_message") return null
        val text = message.optString("content", "").ifBlank { message.optString("text", "") }.trim()
        if (text.isEmpty()) return null
        val role = message.optString("role", "").ifBlank { metadata?.optString("role", "").orEmpty() }.trim().lowercase()
        val id = metadata?.optString("turn_id", "")?.takeIf { it.isNotBlank() }
            ?: message.opt("id")?.toString()?.takeIf { it.isNotBlank() && it != "null" }
            ?: return null
        return SozvCallTranscriptLine(
            id = id,
            fromSelf = role == selfRole.lowercase(),
            text = text,
            partial = metadata?.optBoolean("partial", false) == true,
            clientMessageId = metadata?.optString("client_message_id", "")?.takeIf { it.isNotBlank() },
        )
    }

    fun merge(lines: List<SozvCallTranscriptLine>, line: SozvCallTranscriptLine): List<SozvCallTranscriptLine> {
        val index = lines.indexOfFirst {
            it.id == line.id || (line.clientMessageId != null && it.clientMessageId == line.clientMessageId)
        }
        val next = if (index >= 0) lines.toMutableList().also { it[index] = line } else lines + line
        return next.takeLast(MAX_LINES)
    }

    fun visible(lines: List<SozvCallTranscriptLine>): List<SozvCallTranscriptLine> =
        lines.filter { it.text.isNotBlank() }.takeLast(VISIBLE_LINES)
}
