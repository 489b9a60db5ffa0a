/*
 * Turns a webhook JSON payload into a group-call invite and renders it as short Russian or English
 * text. fromWebhook takes the inviter from "by" or from the "invited_by" object, and the order id
 * from "order_id" at top level or under "context". The text methods then read only the parsed
 * fields.
 */
package one.sozv.chatkit.call

import org.json.JSONObject

data class SozvGroupInvite @JvmOverloads constructor(
    val by: String?,
    val with: List<String> = emptyList(),
    val orderId: String? = null,
    val transfer: Boolean = false
) {
    fun statusText(language: String?): String =
        if (transfer) {
            if (SozvGroupText.ru(language)) "переводит вам звонок" else "is transferring a call to you"
        } else {
            if (SozvGroupText.ru(language)) "приглашает в разговор" else "invites you to a call"
        }

    /**
     * Joins the names and a non-blank order id with " · ", e.g. names [A, B] and order 17 give
     * "With A, B · order #17"; returns null when both are absent.
     */
    fun contextText(language: String?): String? {
        val russian = SozvGroupText.ru(language)
        val parts = buildList {
            if (with.isNotEmpty()) add((if (russian) "С " else "With ") + with.joinToString(", "))
            orderId?.takeIf { it.isNotBlank() }?.let { add((if (russian) "заказ №" else "order #") + it) }
        }
        return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }

    companion object {
        @JvmStatic
        fun fromWebhook(data: JSONObject?): SozvGroupInvite? {
            if (data == null) return null
            val invitedBy = data.optJSONObject("invited_by")
            val by = SozvGroupProtocol.text(data, "by")
                ?: SozvGroupProtocol.text(invitedBy, "display_name")
                ?: SozvGroupProtocol.text(invitedBy, "external_user_id")
            val with = SozvGroupProtocol.strings(data.optJSONArray("with"))
            val orderId = SozvGroupProtocol.text(data, "order_id")
                ?: SozvGroupProtocol.text(data.optJSONObject("context"), "order_id")
            // Returns null unless an inviter, a name or an order id was found; a missing or
            // non-boolean transfer flag becomes false.
            return when {
                by != null || with.isNotEmpty() || orderId != null -> SozvGroupInvite(
                    by = by,
                    with = with,
                    orderId = orderId,
                    transfer = try { data.getBoolean("transfer") } catch (e: Exception) { false }
                )
                else -> null
            }
        }
    }
}
