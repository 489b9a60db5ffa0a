package one.messaging.chatkit

/**
 * Builds the previous-chat message list for a new chat, capped at a caller-supplied limit.
 */
object SozvPreviousChat {

    /** A feed line of the just-ended chat. */
    class Line(
        val id: String,
        val text: String,
        val senderName: String?,
        val isMine: Boolean,
        val createdAt: String?,
        val agentHidden: Boolean = false,
        val metadataKind: String? = null,
    )

    /**
     * @param prior the existing previous-chat messages
     * @param feed the just-ended chat's lines (blank and hidden lines are dropped)
     * @param limit the maximum number of messages kept
     */
    fun forNewChat(prior: List<SozvChatPreviousMessage>, feed: List<Line>, limit: Int): List<SozvChatPreviousMessage> {
        /**
         * Blank and hidden lines are dropped before the limit applies, so they never push real
         * messages out.
         */
        val mapped = feed
            .filter { it.text.isNotBlank() && !isHiddenFeedLine(it.agentHidden, it.metadataKind) }
            .map { line ->
                SozvChatPreviousMessage(
                    id = line.id,
                    text = line.text,
                    senderName = line.senderName,
                    isMine = line.isMine,
                    createdAt = line.createdAt,
                )
            }
        /**
         * Keeps the newest entries: with 3 prior, 4 mapped and limit 5, the 2 oldest prior
         * messages are dropped. A limit of 0 yields an empty list; a negative limit throws.
         */
        return (prior + mapped).takeLast(limit)
    }

    /**
     * Maps each day-separator index (as given by [SozvChatDays.separatorIndices]) to the parsed
     * timestamp of the message at that index. [parse] maps a message `createdAt` → epoch millis.
     */
    fun dayLineIndices(messages: List<SozvChatPreviousMessage>, parse: (String?) -> Long?): Map<Int, Long> {
        // Parsed once per message so each timestamp index lines up with its message index.
        val ts = messages.map { parse(it.createdAt) }
        // Each separator index must point at a message whose createdAt parsed; a null there
        // throws.
        return SozvChatDays.separatorIndices(ts).associate { it to ts[it]!! }
    }

    /** Agent-hidden lines and the agent's suggestion signals are not part of the visible feed. */
    fun isHiddenFeedLine(agentHidden: Boolean, metadataKind: String?): Boolean =
        agentHidden || metadataKind == AgentMessageInfo.KIND_SUGGESTIONS
}
