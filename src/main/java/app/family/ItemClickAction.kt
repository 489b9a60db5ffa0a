/*
 * Binds a callback and a value into a no-argument action. Kinds 0 and 1 send a `SpreadKey` built
 * from the first list element's "key", which is empty if missing. Other kinds send the value
 * unchanged.
 */
package app.family

import org.json.JSONObject

/**
 * Invokes the provided callback when clicked.
 */
internal class ItemClickAction(private val callback: (Any?) -> Unit, private val value: Any?, private val kind: Int,) : () -> Unit {
    override fun invoke() = when (kind) {
        0 -> callback(SpreadKey(((value as List<*>).first() as JSONObject).optString("key", "")))
        1 -> callback(SpreadKey(((value as List<*>).first() as JSONObject).optString("key", "")))
        2 -> callback(value)
        else -> callback(value)
    }

}
