package app.vault

import org.json.JSONArray

/** One permission of a vault item or form: what an executor may do with it ([allowed]). */
data class VaultScope(
    val key: String,
    val allowed: Boolean,
    val title: String,
    val required: Boolean,
    val description: String?,
) {
    /** The form the server takes in "scopes": {key, allowed, title}; the title is what a request shows. */
    fun toMap(): Map<String, Any> = mapOf("key" to key, "allowed" to allowed, "title" to title)
}

/** Scopes of a form or an item ({key, allowed, title, required, description}); null gives none. */
fun JSONArray?.parseScopes(): ArrayList<VaultScope> {
    val list = ArrayList<VaultScope>()
    for (i in 0 until (this?.length() ?: 0)) {
        val s = this!!.optJSONObject(i) ?: continue
        list.add(
            VaultScope(
                s.optString("key", ""),
                s.optBoolean("allowed", false),
                s.optString("title", ""),
                s.optBoolean("required", false),
                s.optString("description", "").takeUnless { it.isBlank() || it == "null" },
            )
        )
    }
    return list
}
