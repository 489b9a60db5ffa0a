package one.messaging.chatkit

import org.json.JSONObject

/**
 * Агентные метаданные сообщения, прочитанные из сырого JSON: kind, блок agent {id, stream},
 * необязательные suggestions, snippet и operator.
 */
data class AgentMessageInfo(
    val kind: String,
    val agentId: String?,          // agent.id; null, если пусто
    val stream: String?,           // agent.stream в нижнем регистре; null, если пусто
    val suggestions: List<SozvChatAgentSuggestion>,
    val snippet: SozvSnippet?,     // только для kind == "snippet"
    val operatorName: String? = null, // operator.name; null, если пусто
) {
    /** Стрим ещё идёт (stream == "pending" или "streaming"). */
    val isStreaming: Boolean get() = stream == "pending" || stream == "streaming"

    /** Стрим больше не идёт. */
    val isFinished: Boolean get() = !isStreaming

    /** Служебный сигнал `{"kind": "suggestions", ...}` — в ленте не показывается. */
    val isHiddenInFeed: Boolean get() = kind == KIND_SUGGESTIONS

    /** Сообщение даёт быстрые ответы: обычное agent_message или служебный сигнал `kind == "suggestions"`. */
    val givesQuickReplies: Boolean get() = kind == KIND_MESSAGE || kind == KIND_SUGGESTIONS

    /**
     * parse accepts only these kinds; any other non-empty kind returns null.
     */
    companion object {
        const val KIND_MESSAGE = "agent_message"
        const val KIND_SUGGESTIONS = "suggestions"
        const val KIND_SNIPPET = "snippet"
        const val KIND_HANDOFF = "agent_handoff"
        const val KIND_OPERATOR_JOINED = "agent_operator_joined"

        /**
         * Разбирает метаданные сообщения; null, если это не агентное сообщение.
         * Пустой kind при наличии блока `agent` считается agent_message.
         */
        fun parse(metadata: JSONObject?): AgentMessageInfo? {
            if (metadata == null) return null
            val agent = metadata.optJSONObject("agent")
            // A missing kind reads as empty, which counts as agent_message only when an agent
            // block is present; otherwise parse returns null.
            val rawKind = metadata.optString("kind", "")
            val kind = when {
                // These kinds are accepted even without an agent block.
                rawKind == KIND_MESSAGE || rawKind == KIND_SNIPPET || rawKind == KIND_HANDOFF || rawKind == KIND_OPERATOR_JOINED -> rawKind
                // A suggestions signal also needs an agent block or a suggestions key, so
                // {"kind":"suggestions"} alone returns null.
                rawKind == KIND_SUGGESTIONS && (agent != null || metadata.has("suggestions")) -> rawKind
                rawKind.isEmpty() && agent != null -> KIND_MESSAGE // kind не указан, но есть блок agent
                else -> return null
            }
            val agentId = agent?.optString("id", "")?.trim()?.takeIf { it.isNotEmpty() }
            // Trimmed and lowercased, so " Streaming " still makes isStreaming true.
            val stream = agent?.optString("stream", "")
                ?.trim()
                ?.lowercase()
                ?.takeIf { it.isNotEmpty() }
            // Suggestions are read for every accepted kind, not only for suggestions signals.
            val suggestions = SozvChatAgentSuggestion.listFromJson(metadata.optJSONArray("suggestions"))
            val snippet = if (kind == KIND_SNIPPET) SozvSnippet.fromMessageMetadata(metadata) else null
            // A whitespace-only name becomes null, as agentId and stream do.
            val operatorName = metadata.optJSONObject("operator")
                ?.optString("name", "")
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
            return AgentMessageInfo(kind, agentId, stream, suggestions, snippet, operatorName)
        }
    }
}
