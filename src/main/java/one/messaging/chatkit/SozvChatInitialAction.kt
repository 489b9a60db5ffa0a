/*
 * Describes what to do right after a chat opens: start a call, open an empty composer, or send a
 * text. The constructor is private, so instances come only from the factories, which normalise
 * input: a send always carries non-empty trimmed text, and its source is null or one of the two
 * known values. fromJson and fromMap read loose input, accept either spelling of the suggestion id
 * key, and pass everything through parse and send. toJson writes the camelCase form that fromJson
 * reads back.
 */
package one.messaging.chatkit

import org.json.JSONObject

/**
 * Action to run when a chat is opened.
 * - [compose]: open an empty composer.
 * - [send]: send the given text.
 * - [call]: start a call.
 */
class SozvChatInitialAction private constructor(
    val type: String,
    val text: String?,
    val source: String?,
    val suggestionId: String?,
) {
    val isCall: Boolean get() = type == TYPE_CALL

    val isCompose: Boolean get() = type == TYPE_COMPOSE

    val isSend: Boolean get() = type == TYPE_SEND

    /** Whether this action should run; compose runs even when nothing was attached. */
    internal fun runsAfterAttach(attached: Boolean): Boolean = attached || isCompose

    /** Metadata for the message sent by this action. */
    internal fun sendMetadata(clientMessageId: String): JSONObject = JSONObject().apply {
        // Writes suggestion_id in snake_case, while toJson writes suggestionId.
        put("client_message_id", clientMessageId)
        source?.let { put("source", it) }
        suggestionId?.let { put("suggestion_id", it) }
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("type", type)
        text?.let { put("text", it) }
        source?.let { put("source", it) }
        suggestionId?.let { put("suggestionId", it) }
    }

    /**
     * Value equality over all four fields; hashCode hashes the same fields in a list, so equal
     * actions hash alike.
     */
    override fun equals(other: Any?): Boolean =
        other is SozvChatInitialAction &&
            other.type == type &&
            other.text == text &&
            other.source == source &&
            other.suggestionId == suggestionId

    override fun hashCode(): Int = listOf(type, text, source, suggestionId).hashCode()

    override fun toString(): String = "SozvChatInitialAction(" + toJson() + ")"

    companion object {
        const val TYPE_CALL = "call"
        const val TYPE_COMPOSE = "compose"
        const val TYPE_SEND = "send"

        const val SOURCE_DICTATION = "dictation"
        const val SOURCE_SUGGESTION = "suggestion"

        @JvmStatic
        fun call(): SozvChatInitialAction =
            SozvChatInitialAction(TYPE_CALL, null, null, null)

        @JvmStatic
        fun compose(): SozvChatInitialAction =
            SozvChatInitialAction(TYPE_COMPOSE, null, null, null)

        @JvmStatic
        fun send(text: String, source: String?, suggestionId: String?): SozvChatInitialAction {
            // If the trimmed text is empty, this returns compose() from send itself, so send("  ",
            // null, null) yields a compose action. Source is lowercased and kept only if it is
            // dictation or suggestion, so " Dictation " becomes "dictation" and anything else
            // becomes null.
            return SozvChatInitialAction(
                type = TYPE_SEND,
                text = text.trim().takeIf { it.isNotEmpty() } ?: return compose(),
                source = source?.trim()?.lowercase()
                    ?.takeIf { it == SOURCE_DICTATION || it == SOURCE_SUGGESTION },
                suggestionId = suggestionId?.trim()?.takeIf { it.isNotEmpty() },
            )
        }

        @JvmStatic
        fun fromJson(obj: JSONObject?): SozvChatInitialAction? {
            if (obj == null) return null
            // Values are not trimmed here, so a type such as " send " matches nothing and yields
            // null, while send still trims the text.
            return parse(
                type = text(obj, "type"),
                text = text(obj, "text"),
                source = text(obj, "source"),
                suggestionId = text(obj, "suggestionId") ?: text(obj, "suggestion_id"),
            )
        }

        @JvmStatic
        fun fromMap(map: Map<String, Any?>?): SozvChatInitialAction? {
            if (map == null) return null
            // Trimmed string value, or null when missing, not a string or empty.
            fun value(key: String): String? =
                (map[key] as? String)?.trim()?.takeIf { it.isNotEmpty() }
            // Non-string values, such as a number given for text, are treated as missing.
            return parse(
                type = value("type"),
                text = value("text"),
                source = value("source"),
                suggestionId = value("suggestionId") ?: value("suggestion_id"),
            )
        }

        // A send without text degrades to compose.
        private fun parse(type: String?, text: String?, source: String?, suggestionId: String?): SozvChatInitialAction? =
            when (type?.lowercase()) {
                // Type is matched case-insensitively, and a missing or unknown type gives null;
                // compose and call drop any text, source and suggestion id.
                TYPE_COMPOSE -> compose()
                TYPE_SEND -> send(text ?: "", source, suggestionId)
                TYPE_CALL -> call()
                else -> null
            }

        // Non-empty string value, or null when the key is missing, JSON null or empty.
        private fun text(obj: JSONObject, key: String): String? {
            // A key holding JSON null counts as missing; optString turns other non-string values
            // into text, so the number 5 becomes "5".
            if (obj.has(key) && !obj.isNull(key)) {
                val value = obj.optString(key, "")
                if (value.isNotEmpty()) return value
            }
            return null
        }
    }
}
