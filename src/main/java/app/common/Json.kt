package app.common

import org.json.JSONArray
import org.json.JSONObject

/** Null-safe reads of the family page JSON (org.json). */
object Json {
    /** The object under [key], or null when it is missing or not an object. */
    @JvmStatic
    fun obj(json: JSONObject, key: String): JSONObject? = json.optJSONObject(key)

    /** The number under [key] as an Int, or null when it is missing, JSON null or not a number. */
    @JvmStatic
    fun intOrNull(json: JSONObject, key: String): Int? =
        if (!json.has(key) || json.isNull(key)) null else (json.opt(key) as? Number)?.toInt() ?: json.optString(key).toIntOrNull()

    /** The string under [key], or null when it is missing, JSON null or empty. */
    @JvmStatic
    fun stringOrNull(json: JSONObject, key: String): String? =
        if (!json.has(key) || json.isNull(key)) null else json.optString(key).takeUnless { it.isEmpty() }

    /** The objects of the array under [key]; a missing array gives an empty list. */
    @JvmStatic
    fun objects(json: JSONObject, key: String): List<JSONObject> {
        val array: JSONArray = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /** The strings of the array under [key]; a missing array gives an empty list. */
    @JvmStatic
    fun strings(json: JSONObject, key: String): List<String> {
        val array: JSONArray = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { if (array.isNull(it)) null else array.optString(it) }
    }

    /** The boolean under [key]; missing or not a boolean is false. */
    @JvmStatic
    fun flag(json: JSONObject, key: String): Boolean = json.optBoolean(key, false)
}
