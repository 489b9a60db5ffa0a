package app.ui

import org.json.JSONArray
import org.json.JSONObject

// JSON helpers on org.json, shared by the app's screens and clients.

/** The object under [key], or null when it is missing or not an object. */
fun JSONObject?.optObject(key: String): JSONObject? = this?.optJSONObject(key)

/** The array under [key], or null when it is missing or not an array. */
fun JSONObject?.optArray(key: String): JSONArray? = this?.optJSONArray(key)

/** The string under [key]; a missing key, JSON null or an empty string give null. */
fun JSONObject?.optStringOrNull(key: String): String? {
    if (this == null || isNull(key)) return null
    return optString(key, "").takeIf { it.isNotEmpty() }
}

/** The objects of the array in order, skipping elements that are not objects; null gives an empty list. */
fun JSONArray?.toObjectList(): List<JSONObject> {
    if (this == null) return emptyList()
    return (0 until length()).mapNotNull { optJSONObject(it) }
}

/** The object at [index], or null. */
fun JSONArray?.objectAt(index: Int): JSONObject? = this?.optJSONObject(index)

/** The string at [index], or null when it is missing or JSON null. */
fun JSONArray?.stringAt(index: Int): String? = if (this == null || isNull(index)) null else optString(index)
