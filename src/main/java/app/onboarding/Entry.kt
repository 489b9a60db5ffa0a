package app.onboarding

import org.json.JSONObject

/**
 * One line item of a sphere. [toMap] serializes it under the keys
 * id/sphere/title/t/r/note/at/skip/sent; optional keys are only written when set.
 */
data class Entry(
    val id: String,
    val sphere: String,        // sphere id
    val title: String,
    val time: Long? = null,
    val response: ChainStatus? = null,
    val note: String? = null,
    val answeredAt: Long? = null,
    val dismissed: Boolean = false,
    val sent: Boolean = true,
) {
    /**
     * Keys are left out when a field is null, skip is false or sent is true. Readers must treat a
     * missing key as that default.
     */
    fun toMap(): JSONObject = JSONObject().apply {
        put("id", id)
        put("sphere", sphere)
        put("title", title)
        if (time != null) put("t", time)
        // The status is stored by enum constant name, so renaming a constant changes the stored
        // value.
        if (response != null) put("r", response.name)
        if (note != null) put("note", note)
        if (answeredAt != null) put("at", answeredAt)
        if (dismissed) put("skip", true)
        if (!sent) put("sent", false)
    }
}
