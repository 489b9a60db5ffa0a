/*
 * Binds a callback to a JSON item as a no-argument action. Kinds 1 and 2 send a `SpreadKey` of
 * "key"; every other kind sends a `GoalKey` of "id". Missing fields become empty strings.
 */
package app.family

import org.json.JSONObject

/**
 * Invokes the provided callback when clicked.
 */
internal class OpenItemAction(private val callback: (Any?) -> Unit, private val json: JSONObject, private val kind: Int) : () -> Unit {
    override fun invoke() = when (kind) {
        0 -> callback(GoalKey(json.optString("id", "")))
        1 -> callback(SpreadKey(json.optString("key", "")))
        2 -> callback(SpreadKey(json.optString("key", "")))
        3 -> callback(GoalKey(json.optString("id", "")))
        else -> callback(GoalKey(json.optString("id", "")))
    }
}
