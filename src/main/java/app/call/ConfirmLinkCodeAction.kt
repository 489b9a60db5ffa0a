/*
 * Submits the entered code for the link attempt and turns the reply into UI state. If linked is
 * true, onDone runs. Otherwise the code is cleared and a localized message is shown.
 */
package app.call

import androidx.compose.runtime.MutableState
import org.json.JSONObject
import app.ui.LocalizedStrings

/**
 * Confirms the link attempt with the entered code.
 */
internal suspend fun confirmLinkCodeAction(
    attempt: String,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    code: MutableState<String>,
    onDone: () -> Unit,
    attemptState: MutableState<String?>
) {
    busy.value = true
    error.value = null
    val body = JSONObject()
    body.put("attempt_id", attempt)
    body.put("code", code.value)

    requestJson("POST", "/api/svc/oggo/link/confirm", body).onSuccess { data ->
        if (try { data.getBoolean("linked") } catch (e: Exception) { false }) {
            onDone()
        } else {
            code.value = ""
            // "reset" chooses between the two messages and, like "linked", falls back to false if
            // it can't be read.
            val locked = try { data.getBoolean("reset") } catch (e: Exception) { false }
            error.value = if (locked) LocalizedStrings.getLocalizedString("Попытки кончились — запросите код заново") else LocalizedStrings.getLocalizedString("Код не подошёл")
            if (locked) attemptState.value = null // The attempt was reset; a new code has to be requested.
        }
    }.onFailure { error.value = describeError(it) }
    busy.value = false
}
