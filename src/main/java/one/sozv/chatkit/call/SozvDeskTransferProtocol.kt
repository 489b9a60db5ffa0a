package one.sozv.chatkit.call

import R6.a_2
import R6.c_2

object SozvDeskTransferProtocol {
    const val EVENT_ACTION = "external_desk_transfer"
    const val EVENT_STATE = "external_desk_transfer_state"
    const val EVENT_TRANSFERRED = "external_call_transferred"
    const val TRANSFERRED_REASON = "transferred"

    val INCOMING_EVENTS = listOf(EVENT_STATE, EVENT_TRANSFERRED)

    fun payload(roomToken: String, action: String): c_2 =
        c_2().apply {
            put("roomToken", roomToken)
            put("action", action)
        }

    fun targets(list: a_2?): List<SozvDeskTransferTarget> {
        if (list == null) return emptyList()
        val result = mutableListOf<SozvDeskTransferTarget>()
        for (i in 0 until list.a.size) {
            // Entries that are missing or have no id are skipped.
            val item = list.h(i) ?: continue
            val id = text(item, "id") ?: continue
            // The kind defaults to the text after the last ':' in the id, or the whole id if there
            // is none. For example, "desk:phone" gives "phone".
            val kind = text(item, "kind") ?: id.substringAfterLast(':', id)
            val label = text(item, "label") ?: kind
            val online = item.k("online") as? Boolean
            val platform = text(item, "platform")
            result += SozvDeskTransferTarget(id, kind, label, online, platform)
        }
        return result
    }

    fun cancelPayload(roomToken: String, transferId: String): c_2 =
        payload(roomToken, "cancel").put("transfer_id", transferId)

    fun startPayload(roomToken: String, targetId: String): c_2 =
        payload(roomToken, "start").put("target", targetId)

    fun transfer(json: c_2?): SozvDeskTransferState? {
        val data = json ?: return null
        // A transfer without an id is treated as no transfer.
        val id = text(data, "id") ?: return null
        val target = data.p("target")
        // A missing status counts as ringing.
        val status = text(data, "status") ?: "ringing"
        // If reading "pull" throws, it counts as false.
        val pull = try {
            data.b("pull")
        } catch (e: Exception) {
            false
        }
        // The target label falls back to its kind, then to "". timeout_ms is null when the key is
        // absent.
        return SozvDeskTransferState(
            id,
            status,
            pull,
            text(target, "id"),
            text(target, "kind"),
            text(target, "label") ?: text(target, "kind") ?: "",
            text(data.p("from"), "channel"),
            if (data.a.containsKey("timeout_ms")) data.q("timeout_ms") else null,
        )
    }

    fun transferredLabel(json: c_2?, locale: String?): String? {
        val destination = json?.p("to") ?: return null
        return text(destination, "label")
            ?: SozvDeskTransferText.kind(text(destination, "kind"), locale)
    }

    fun error(json: c_2?): String? {
        // A null response is what request delivers when no ack arrived or the send failed.
        if (json == null) return "timeout"
        val ok = try {
            json.b("success")
        } catch (e: Exception) {
            false
        }
        if (ok) return null
        // A failed result without an error text gets the generic code.
        return text(json, "error") ?: "desk_transfer_failed"
    }

    fun text(json: c_2?, key: String): String? {
        val o = json ?: return null
        // Gives null when the key is absent or i(key) is true. Values are trimmed, and empty ones
        // become null.
        if (!o.a.containsKey(key) || o.i(key)) return null
        return o.k(key)?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    }
}
