package one.messaging.chatkit

import org.json.JSONObject

/**
 * An interactive action from the AI quick-reply bar: quick actions (call / compose),
 * suggestion reply chips and dictation.
 *
 * [agentId], [kind] and [initialAction] are set for each kind; [text] is set for
 * [KIND_SUGGESTION] (the chip label) and [KIND_DICTATION] (the spoken text);
 * [suggestionId] is set only when [kind] is [KIND_SUGGESTION].
 */
public class SozvAgentQuickBarEvent internal constructor(
    /** The agent. */
    public val agentId: String,
    /** One of [KIND_CALL], [KIND_COMPOSE], [KIND_SUGGESTION], [KIND_DICTATION]. */
    public val kind: String,
    /** Set when [kind] is [KIND_SUGGESTION] (label) and [KIND_DICTATION] (spoken text). */
    public val text: String?,
    /** Set when [kind] is [KIND_SUGGESTION] (the suggestion id); else null. */
    public val suggestionId: String?,
    /** The [SozvChatInitialAction] hint for the action (typed). */
    public val initialAction: SozvChatInitialAction,
) {
    public companion object {
        public const val KIND_CALL = "call"
        public const val KIND_COMPOSE = "compose"
        public const val KIND_SUGGESTION = "suggestion"
        public const val KIND_DICTATION = "dictation"

        /**
         * Call and compose carry neither text nor a suggestion id.
         */
        internal fun call(agentId: String) = SozvAgentQuickBarEvent(
            agentId, KIND_CALL, null, null, SozvChatInitialAction.call(),
        )

        internal fun compose(agentId: String) = SozvAgentQuickBarEvent(
            agentId, KIND_COMPOSE, null, null, SozvChatInitialAction.compose(),
        )

        /**
         * Dictated text is sent as-is with source "dictation", and no suggestion id is attached.
         */
        internal fun dictation(agentId: String, text: String) = SozvAgentQuickBarEvent(
            agentId, KIND_DICTATION, text, null,
            SozvChatInitialAction.send(text, source = "dictation", suggestionId = null),
        )

        /**
         * The chip's title becomes both [text] and the message to send, and its id is carried in
         * both [suggestionId] and the initial action.
         */
        internal fun suggestion(agentId: String, suggestion: SozvChatAgentSuggestion) = SozvAgentQuickBarEvent(
            agentId, KIND_SUGGESTION, suggestion.title, suggestion.id,
            SozvChatInitialAction.send(suggestion.title, source = "suggestion", suggestionId = suggestion.id),
        )
    }

    /** A JSON representation of this event. */
    public fun toJson(): JSONObject = JSONObject().apply {
        put("agentId", agentId); put("kind", kind)
        put("initialAction", initialAction.toJson())
        // Null fields are left out rather than written, so call and compose events serialize only
        // agentId, kind and initialAction.
        text?.let { put("text", it) }
        suggestionId?.let { put("suggestionId", it) }
    }

    override fun toString(): String = "SozvAgentQuickBarEvent(${toJson()})"
}
