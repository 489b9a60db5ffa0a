package one.sozv.chatkit.call

import org.json.JSONArray
import org.json.JSONObject

/**
 * Построение и разбор JSON групповой встречи: события, запросы и справочник участников.
 *
 * Building and parsing group meeting JSON: events, payloads and the participant directory.
 */
object SozvGroupProtocol {
    const val EVENT_ACTION = "external_group_action"
    const val EVENT_ERROR = "external_group_error"
    const val EVENT_PEERS = "external_group_peers"
    const val EVENT_PEER_GONE = "external_group_peer_gone"
    const val EVENT_SIGNAL = "external_group_signal"
    const val EVENT_STATE = "external_group_state"
    const val EVENT_TRANSFER_FAILED = "external_group_transfer_failed"

    /** Роль гостя встречи.
     *
     * The meeting guest role.
     */
    const val ROLE_GUEST = "guest"

    /**
     * Пометить запрос присоединения как групповой; для гостя также standby=false и explicit=true.
     *
     * Mark a join payload as a group one; for a guest also standby=false and explicit=true.
     */
    fun addJoinFields(payload: JSONObject, role: String): JSONObject {
        // The payload is changed in place and returned, so the caller's object gets these fields
        // too.
        payload.put("group", true)
        if (role == ROLE_GUEST) {
            payload.put("standby", false)
            payload.put("explicit", true)
        }
        return payload
    }

    /**
     * Copying through toString leaves fields untouched; an "action" key already in fields is
     * overwritten.
     */
    fun actionPayload(action: String, fields: JSONObject = JSONObject()): JSONObject =
        JSONObject(fields.toString()).apply { put("action", action) }

    /**
     * Копия body с токеном комнаты, получателем и типом сигнала.
     *
     * A copy of body with the room token, recipient and signal type.
     */
    fun signalPayload(roomToken: String, to: String, type: String, body: JSONObject): JSONObject =
        JSONObject(body.toString()).apply {
            // These keys replace any same keys from body in the copy, while body itself stays
            // unchanged.
            put("roomToken", roomToken)
            put("to", to)
            put("type", type)
        }

    /**
     * Цель приглашения из элемента справочника; order_id берётся из элемента или переданный.
     *
     * An invitation target from a directory item; order_id comes from the item or the given one.
     */
    fun target(item: SozvGroupDirectoryItem, orderId: String?): JSONObject =
        JSONObject().apply {
            put("external_user_id", item.id)
            put("display_name", item.name)
            // kind is omitted when null; the item's own order_id wins over the argument.
            item.kind?.let { put("kind", it) }
            (item.orderId ?: orderId)?.let { put("order_id", it) }
        }

    /**
     * Входящие события групповой встречи.
     *
     * Incoming group meeting events.
     */
    val INCOMING_EVENTS = listOf(
        EVENT_STATE,
        EVENT_PEERS,
        EVENT_SIGNAL,
        EVENT_PEER_GONE,
        EVENT_TRANSFER_FAILED,
        EVENT_ERROR
    )

    /**
     * Разделы справочника из JSON; разделы без элементов и элементы без id пропускаются.
     *
     * Directory sections from JSON; sections without items and items without an id are skipped.
     */
    fun sections(items: JSONArray?): List<SozvGroupDirectorySection> {
        if (items == null) return emptyList()
        return (0 until items.length()).mapNotNull { index ->
            val section = items.optJSONObject(index) ?: return@mapNotNull null
            val source = section.optJSONArray("items") ?: return@mapNotNull null
            // A section with items that all lack an id still passes here with an empty list;
            // normalized drops it later.
            if (source.length() == 0) return@mapNotNull null
            SozvGroupDirectorySection(
                title = section.text("title").orEmpty(),
                items = (0 until source.length()).mapNotNull { position ->
                    val item = source.optJSONObject(position) ?: return@mapNotNull null
                    // text trims, so a blank id also skips the item, and a missing name falls back
                    // to the id.
                    val id = item.text("id") ?: return@mapNotNull null
                    SozvGroupDirectoryItem(
                        id = id,
                        name = item.text("name") ?: id,
                        subtitle = item.text("subtitle"),
                        status = item.text("status"),
                        kind = item.text("kind"),
                        orderId = item.text("order_id"),
                        disabled = try {
                            // A missing or unreadable "disabled" value counts as false instead of
                            // failing the whole list.
                            item.getBoolean("disabled")
                        } catch (e: Exception) {
                            false
                        }
                    )
                }
            )
        }
    }

    /**
     * Не больше 12 разделов по 50 элементов с непустым id, заголовок до 60 символов.
     *
     * At most 12 sections of 50 items with a non-blank id, titles up to 60 characters.
     */
    fun normalized(sections: List<SozvGroupDirectorySection>): List<SozvGroupDirectorySection> =
        sections.take(12).mapNotNull { section ->
            val rows = section.items.take(50).filter { it.id.isNotBlank() }
            // take(50) runs before the filter, so blank ids count toward the 50: with the first 3
            // blank, 47 rows remain.
            if (rows.isEmpty()) null
            else SozvGroupDirectorySection(section.title.take(60), rows)
        }

    /**
     * Empty strings are dropped and the remaining order is kept; a null array gives an empty list.
     */
    fun strings(items: JSONArray?): List<String> =
        items?.let { array ->
            (0 until array.length()).mapNotNull { array.optString(it).takeIf(String::isNotEmpty) }
        } ?: emptyList()

    /**
     * Обрезанное непустое значение ключа в виде строки или null.
     *
     * The trimmed non-empty value of the key as a string, or null.
     */
    @JvmName("textOrNull")
    private fun JSONObject?.text(key: String): String? = text(this, key)

    fun text(data: JSONObject?, key: String): String? {
        if (data == null) return null
        if (!data.has(key) || data.isNull(key)) return null
        // JSON null is caught by isNull; non-string values become their text form, e.g. 42 becomes
        // "42", and whitespace-only values give null.
        return data.opt(key)?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    }
}
