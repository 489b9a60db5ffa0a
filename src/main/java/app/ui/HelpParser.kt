package app.ui

import org.json.JSONObject

/** Reads a vibe's help lists (howto, rules) out of its manifest JSON. */
object HelpParser {
    /** The strings of the array [key] of [json], trimmed and cut to [max] characters; blanks are dropped. */
    fun stringList(json: JSONObject, key: String, max: Int): List<String> {
        val array = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).map { array.optString(it).trim().take(max) }.filter { it.isNotEmpty() }
    }
}
