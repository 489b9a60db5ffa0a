/*
 * Writes a callback's outcome into two Compose states, and kind decides how the two arguments map.
 * Kind 1 stores a nullable code and whether that code is null. Kind 0 stores an error code and the
 * preview object of a JSON value. Any other kind stores false and a start/end JSON object built
 * from two ZonedDateTime values.
 */
package app.family

import app.ui.JsonUtils
import org.json.JSONObject
import app.family2.DalnetorApi
import java.time.ZonedDateTime

class StateSetter(
    val textState: androidx.compose.runtime.MutableState<Any?>,
    val resultState: androidx.compose.runtime.MutableState<Any?>,
    val kind: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any {
        when (kind) {
            1 -> {
                val code = p1 as String?
                textState.value = code
                // Example: a null code gives text null and result true, while "E" gives text "E"
                // and result false; p2 is ignored in this kind.
                resultState.value = code == null
            }

            0 -> {
                val errorCode = p1 as String?
                val value = p2 as JSONObject?
                textState.value = errorCode
                // A null value sets resultState to null without calling JsonUtils.getObject.
                resultState.value = if (value != null) JsonUtils.getObject(value, "preview") else null
            }

            else -> {
                val first = p1 as ZonedDateTime
                val second = p2 as ZonedDateTime
                // In this kind textState receives a Boolean rather than a string, which its Any?
                // type allows.
                textState.value = false
                resultState.value = JSONObject().apply {
                    put("start", first.toIsoString())
                    put("end", second.toIsoString())
                }
            }
        }
        return Unit
    }
}

/** The time as ISO-8601 with its offset, as the calendar endpoints take it. */
private fun ZonedDateTime.toIsoString(): String = DalnetorApi.toIsoString(this)
