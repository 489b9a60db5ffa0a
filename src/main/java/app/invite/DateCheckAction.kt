/*
 * Acts as a no-argument click callback whose branch is fixed by the constructor used; both
 * branches clear state and hand a result to onResult, the pressure branch only once VibeStore
 * reports back.
 */
package app.invite

import java.util.regex.Pattern
import androidx.compose.runtime.MutableState
import org.json.JSONObject

/**
 * Click handler: saves a blood pressure reading when it has the form "120/80" (variant 0),
 * or submits the entered year as a birth date (variant 1).
 */
class DateCheckAction : () -> Any? {
    val variant: Int
    val onResult: (Any?) -> Any?
    val value: String
    val state: MutableState<Any?>

    constructor(onResult: (Any?) -> Any?, value: String, state: MutableState<Any?>) {
        variant = 1
        this.onResult = onResult
        this.value = value
        this.state = state
    }

    constructor(value: String, onResult: (Any?) -> Any?, state: MutableState<Any?>) {
        variant = 0
        this.value = value
        this.onResult = onResult
        this.state = state
    }

    override fun invoke(): Any? {
        when (variant) {
            0 -> {
                // Two or three digits, a slash, then two or three digits: "120/80" and "95/60"
                // match, "1200/80" and "120 / 80" do not, and a mismatch does nothing.
                val pattern = Pattern.compile("^\\d{2,3}/\\d{2,3}\$")
                if (pattern.matcher(value).matches()) {
                    VibeStore.sendItemEvent("pressure", null, value) { saved -> state.value = null; onResult(saved) }
                }
                return Unit
            }
            else -> {
                state.value = null
                val json = JSONObject()
                // The value is not checked, so "1990" becomes "1990-01-01".
                json.put("birth_date", value + "-01-01")
                onResult(json)
                return Unit
            }
        }
    }
}
