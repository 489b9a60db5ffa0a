/*
 * Builds and parses the JSON of the desk-transfer socket protocol. Outgoing payloads start from
 * payload() with the room token and action, and start and cancel each add one key. Replies are
 * read through text(), which turns absent, null or blank values into null, and are parsed into
 * targets, a transfer state, a moved-to label or an error code.
 */
package one.sozv.chatkit.call

import org.json.JSONArray
import org.json.JSONObject

object SozvDeskTransferProtocol {
    const val EVENT_ACTION = "external_desk_transfer"
    const val EVENT_STATE = "external_desk_transfer_state"
    const val EVENT_TRANSFERRED = "external_call_transferred"
    const val TRANSFERRED_REASON = "transferred"

    val INCOMING_EVENTS = listOf(EVENT_STATE, EVENT_TRANSFERRED)

    fun payload(roomToken: String, action: String): JSONObject =
        JSONObject().apply {
            put("roomToken", roomToken)
            put("action", action)
        }

    /**
     * Items that are not objects or lack an id are skipped. Kind falls back to the part of the id
     * after its last ':', so "desk:phone" gives "phone" and an id without ':' gives the whole id.
     */
    fun targets(list: JSONArray?): List<SozvDeskTransferTarget> {
        if (list == null) return emptyList()
        val result = mutableListOf<SozvDeskTransferTarget>()
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            val id = text(item, "id") ?: continue
            val kind = text(item, "kind") ?: id.substringAfterLast(':', id)
            val label = text(item, "label") ?: kind
            // Only a JSON boolean counts; any other value leaves online null.
            val online = item.opt("online") as? Boolean
            val platform = text(item, "platform")
            result += SozvDeskTransferTarget(id, kind, label, online, platform)
        }
        return result
    }

    fun cancelPayload(roomToken: String, transferId: String): JSONObject =
        payload(roomToken, "cancel").put("transfer_id", transferId)

    fun startPayload(roomToken: String, targetId: String): JSONObject =
        payload(roomToken, "start").put("target", targetId)

    fun transfer(json: JSONObject?): SozvDeskTransferState? {
        val data = json ?: return null
        val id = text(data, "id") ?: return null
        val target = data.optJSONObject("target")
        val status = text(data, "status") ?: "ringing"
        // A missing or non-boolean "pull" counts as false, and a missing status counts as
        // "ringing".
        val pull = try {
            data.getBoolean("pull")
        } catch (e: Exception) {
            false
        }
        // The target label falls back to its kind, then to "". timeout_ms is null when the key is
        // absent or null.
        return SozvDeskTransferState(
            id,
            status,
            pull,
            text(target, "id"),
            text(target, "kind"),
            text(target, "label") ?: text(target, "kind") ?: "",
            text(data.optJSONObject("from"), "channel"),
            if (!data.isNull("timeout_ms")) data.getLong("timeout_ms") else null,
        )
    }

    fun transferredLabel(json: JSONObject?, locale: String?): String? {
        val destination = json?.optJSONObject("to") ?: return null
        return text(destination, "label")
            ?: SozvDeskTransferText.kind(text(destination, "kind"), locale)
    }

    /**
     * A null reply, which is what the session's ack timeout delivers, maps to "timeout". A reply
     * with success true gives null, and anything else gives the error text or
     * "desk_transfer_failed".
     */
    fun error(json: JSONObject?): String? {
        if (json == null) return "timeout"
        val ok = try {
            json.getBoolean("success")
        } catch (e: Exception) {
            false
        }
        if (ok) return null
        return text(json, "error") ?: "desk_transfer_failed"
    }

    fun text(json: JSONObject?, key: String): String? {
        val o = json ?: return null
        if (!o.has(key) || o.isNull(key)) return null
        // Any value is stringified and trimmed, so 42 becomes "42" and "  " becomes null.
        return o.opt(key)?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    }
}
