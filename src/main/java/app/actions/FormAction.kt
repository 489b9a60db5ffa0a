package app.actions

import androidx.compose.runtime.MutableState
import org.json.JSONObject

/**
 * A form field's "Хорошо" (kind 3): the text typed in [input] (or the field's [value] when none
 * was typed) is put into [payload] under [field], the editing ends and [result] holds the payload.
 */
class FormAction(
    val field: String,
    val value: String,
    val payload: JSONObject,
    val input: MutableState<Any?>,
    val editing: MutableState<Any?>,
    val result: MutableState<Any?>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        payload.put(field, (input.value as? String)?.takeIf { it.isNotBlank() } ?: value)
        editing.value = null
        result.value = payload
    }
}
