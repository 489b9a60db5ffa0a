/*
 * Fills two keys from a JSON object into Compose states, or sends a team request built from that
 * object. Kind 0 sets foundationState and heartState from the "foundation" and "heart" objects and
 * turns enabledState on. Any other kind needs foundationState already set and hands heartState and
 * enabledState to a ResultHandler, which receives the async result.
 */
package app.family

import org.json.JSONObject
import androidx.compose.runtime.MutableState
import app.family2.DalnetorApi
import app.family2.ComposeWidgets
import app.family2.TeamRequestTask
import app.family.ui.ResultHandler
import app.ui.JsonUtils

class ThemeLoader(
    val data: JSONObject,
    val foundationState: MutableState<String?>,
    val heartState: MutableState<String?>,
    val enabledState: MutableState<Boolean>,
    val kind: Int
) : () -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        if (kind == 0) {
            // When a section is absent, the state becomes null rather than keeping its old value.
            foundationState.value = JsonUtils.getObject(data, "foundation")?.let { JsonUtils.getString(it, "key") }
            heartState.value = JsonUtils.getObject(data, "heart")?.let { JsonUtils.getString(it, "key") }
            enabledState.value = true
            return Unit
        }
        // Throws NullPointerException if no foundation key was stored, for example when no kind 0
        // run came first.
        val sphere = foundationState.value!!
        val record = JSONObject()
        record.put("sphere", data.optString("sphere", ""))
        // With a null fallback, optString returns null for a missing key, so "template" is copied
        // only when present.
        val template: String? = data.optString("template", null)
        if (template != null) record.put("template", template)
        val request = TeamRequestTask(record, sphere, 0)
        // These unchecked casts always succeed at runtime because generic types are erased.
        DalnetorApi.executeAsync(request, ResultHandler(heartState as MutableState<Any?>, enabledState as MutableState<Any?>, 11))
        return Unit
    }
}
