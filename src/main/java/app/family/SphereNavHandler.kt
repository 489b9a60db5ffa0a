/*
 * Sends a family request with the caller's method, path and body through FamilyUtils.runRequest
 * against baseUrl. It asks for contour, home and step to be refreshed and hands completion to an
 * ActionStateUpdater built from then and the shared state.
 */
package app.family

import androidx.compose.runtime.MutableState
import org.json.JSONObject
import app.family.FamilyUtils.runRequest as runFamilyRequest
import app.family.NullableStringSetter as ActionStateUpdater

/** Запрос семьи, после которого обновляются контур, главная и шаги. */
class SphereNavHandler(
    val baseUrl: String,
    val state: MutableState<Any?>
) : (String, String, JSONObject?, () -> Unit) -> Unit {

    override fun invoke(m: String, path: String, body: JSONObject?, then: () -> Unit) {
        val refresh = arrayOf("contour", "home", "step")
        val onDone = ActionStateUpdater(then, state, 0)
        runFamilyRequest(baseUrl, m, path, body, refresh, onDone)
    }
}
