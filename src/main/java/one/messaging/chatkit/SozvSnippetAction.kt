package one.messaging.chatkit

import org.json.JSONObject

/**
 * An action fired from a snippet.
 *
 * @property id the action id
 * @property payload the action payload, or null
 * @property snippetId the id of the snippet that fired the action
 */
data class SozvSnippetAction(
    val id: String,
    val payload: JSONObject?,
    val snippetId: String,
)
