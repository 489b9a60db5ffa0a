package app.ui

import app.invite.Person
import org.json.JSONObject

/** JSON helpers the family screens call by these names (org.json underneath). */
object JsonUtils {
    /** A person's key in a list: their sub. */
    @JvmStatic
    fun keyOf(person: app.invite.Person): String = person.sub

    /** The number under [key], or 0.0 when it is missing or not a number. */
    @JvmStatic
    fun optDouble(json: JSONObject, key: String): Double = json.optDouble(key, 0.0).takeIf { !it.isNaN() } ?: 0.0

    /** A person in the comm API's person shape (what DalnetorSession.parsePerson reads back). */
    @JvmStatic
    fun toJson(person: Person): JSONObject {
        val json = JSONObject()
            .put("sub", person.sub).put("name", person.name).put("hue", person.hue).put("online", person.online)
            .put("favorite", person.favorite).put("unread", person.unread).put("team", person.team).put("blocked", person.blocked)
        person.circle?.let { json.put("circle", it) }
        person.avatarUrl?.let { json.put("avatar_url", it) }
        person.avatarV?.let { json.put("avatar_v", it) }
        person.last?.let { json.put("last", JSONObject().put("text", it.text).put("kind", it.kind).put("mine", it.mine).put("at", it.at)) }
        return json
    }

    /** The object under [key], or null when it is missing or not an object. */
    @JvmStatic
    fun getObject(json: JSONObject, key: String): JSONObject? = json.optJSONObject(key)

    /** The objects of the array under [key]; a missing array or a non-object item is left out. */
    @JvmStatic
    fun getArray(json: JSONObject, key: String): List<JSONObject> {
        val array = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /** The strings of the array under [key]; a missing array gives an empty list. */
    @JvmStatic
    fun getStringList(json: JSONObject, key: String): List<String> {
        val array = json.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { if (array.isNull(it)) null else array.optString(it) }
    }

    /** The flag under [key]; false when it is missing or not a boolean. */
    @JvmStatic
    fun getBoolean(json: JSONObject, key: String): Boolean = json.optBoolean(key, false)

    /** The text under [key], or null when it is missing or JSON null. */
    @JvmStatic
    fun getString(json: JSONObject, key: String?): String? =
        if (key == null || !json.has(key) || json.isNull(key)) null else json.optString(key)

    /** The number under [key], or null when it is missing or not a number. */
    @JvmStatic
    fun getDouble(json: JSONObject, key: String): Double? = json.optDouble(key).takeIf { !it.isNaN() }
}
