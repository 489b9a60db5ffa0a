package app.onboarding

import json.JsonObject

/**
 * One line item of a sphere. [toMap] serializes it under the keys
 * id/sphere/title/t/r/note/at/skip/sent; optional keys are only written when set.
 */
internal data class Entry(
    val id: String,
    val sphere: String,        // sphere id
    val title: String,
    val t: Long? = null,
    val r: ChainStatus? = null,
    val note: String? = null,
    val at: Long? = null,
    val skip: Boolean = false,
    val sent: Boolean = true,
) {
    /**
     * Keys are left out when a field is null, skip is false or sent is true. Readers must treat a
     * missing key as that default.
     */
    fun toMap(): JsonObject = JsonObject().apply {
        put("id", id)
        put("sphere", sphere)
        put("title", title)
        if (t != null) put("t", t)
        // The status is stored by enum constant name, so renaming a constant changes the stored
        // value.
        if (r != null) put("r", r.name)
        if (note != null) put("note", note)
        if (at != null) put("at", at)
        if (skip) put("skip", true)
        if (!sent) put("sent", false)
    }
}
