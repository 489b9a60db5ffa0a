package app.call

import org.json.JSONArray
import org.json.JSONObject

// ── JSON helpers ───────────────────────

object RideStatus
{
    /** Known ride request statuses. */
    val statuses: List<String> =
        listOf(
            "DRAFT",
            "MODERATE",
            "PREBOOK",
            "FIND_WORKER",
            "REQUEST_WORKER",
            "NO_WORKER",
            "CONFIRMED",
            "LEFT",
            "ARRIVED",
            "RIDE",
            "PAYMENT",
            "SUCCESS",
            "CANCEL_WORKER",
            "CANCEL_PERSON",
            "CANCEL_ADMINS",
            "CANCEL_REQUEST",
            "PAYMENT_ERROR",
            "CANCEL_SYSTEM",
            "CANCEL_EXTERNAL",
        )

    /** JSON objects of [obj], skipping entries that are not objects. */
    fun parseObjects(obj: JSONArray?): List<JSONObject>
    {
        if (obj == null) return emptyList()
        // mapNotNull drops entries for which h returns null.
        return (0 until obj.length()).mapNotNull { obj.optJSONObject(it) }
    }

    /** String at [key], or null when it is null, blank or "null". */
    fun getNonBlankString(o: JSONObject, key: String): String?
    {
        if (o.isNull(key)) return null
        val v = o.optString(key, "")
        // The literal text "null" counts as absent, the same as a blank value.
        return v.takeIf { it.isNotBlank() && it != "null" }
    }

    /** Non-blank strings of [obj]. */
    fun parseStrings(obj: JSONArray?): List<String>
    {
        if (obj == null) return emptyList()
        // Blank entries are dropped. Non-blank ones keep their surrounding whitespace.
        return (0 until obj.length()).mapNotNull { obj.optString(it).takeIf { item -> item.isNotBlank() } }
    }
}
