package app.family

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/**
 * The done-callback (error message, answer) of a family map request; [kind] 0 is the bridge
 * preview of RetroNoteAction mode 0: the answer's "preview" object lands in [result], a failure
 * message in [error] (and the other one is cleared).
 */
class MapData(
    private val result: MutableState<Any?>,
    private val error: MutableState<Any?>,
    private val kind: Int,
) : (String?, JSONObject?) -> Any? {
    override fun invoke(message: String?, answer: JSONObject?): Any? {
        when (kind) {
            else -> {
                if (message != null) {
                    error.value = message
                    result.value = null
                } else {
                    error.value = null
                    result.value = answer?.optJSONObject("preview") ?: answer
                }
            }
        }
        return Unit
    }
}
