/*
 * Reads the field named by key from json in one of six ways picked by variant, returning a
 * key-to-value pair, a list, a boolean or null.
 */
package app.family

import app.ui.HelpParser
import app.ui.PlanParser
import app.ui3.VibeHelp
import org.json.JSONObject

/** Пары key→value из JSON (для заполнения полей), вид разбора задаёт variant. */
class ValueMapper(
    private val json: JSONObject,
    private val variant: Int
) : (String) -> Any? {

    override fun invoke(key: String): Any? = when (variant) {
        0 -> {
            var value = 0
            // A missing or non-integer field leaves 0, and the pair is still returned.
            try {
                value = json.getInt(key)
            } catch (e: Exception) {
            }
            key to value
        }
        // "a|b" gives [a, b], and a missing key gives a one-element list holding an empty string.
        1 -> json.optString(key, "").split("|")
        2 -> json.optJSONObject(key)?.let { PlanParser.parse(it) }?.let { key to it }
        3 -> json.optJSONObject(key) != null
        4 -> json.optJSONObject(key)?.optString("name", "")?.ifEmpty { null }?.let { key to it }
        else -> {
            val helpObj = json.optJSONObject(key)?.optJSONObject("help")
            val help = helpObj?.let { h ->
                val about = h.optString("about", "").trim().take(280)
                val howto = HelpParser.stringList(h, "howto", 160)
                val rules = HelpParser.stringList(h, "rules", 200)
                // Help counts only when about, howto or rules is non-empty.
                if (about.isNotEmpty() || howto.isNotEmpty() || rules.isNotEmpty())
                    VibeHelp(about, howto, rules) else null
            }
            help?.let { key to it }
        }
    }
}
