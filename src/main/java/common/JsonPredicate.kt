package common

import org.json.JSONObject

/** Filters the keys of a JSON table: kind 3 keeps the keys whose value is an object (an entry). */
class JsonPredicate(private val root: JSONObject, private val kind: Int) : (String) -> Boolean {
    override fun invoke(key: String): Boolean = root.optJSONObject(key) != null
}
