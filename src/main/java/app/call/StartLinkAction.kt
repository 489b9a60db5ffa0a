package app.call

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.getNonBlankString
import org.json.JSONObject

/**
 * Starts linking an account by phone number and stores the returned attempt.
 */
internal suspend fun startLinkAction(
    target: NearbyProvider,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    phone: MutableState<String>,
    attempt: MutableState<String?>,
    codeLength: MutableIntState,
    code: MutableState<String>
) {
    busy.value = true
    error.value = null
    val body = JSONObject()
    body.put("provider", target.ref)
    // Characters matched by ApiClient.isAppBlank are removed from the phone before sending.
    body.put("phone", phone.value.filterNot { it.isWhitespace() })

    requestJson("POST", "/api/svc/oggo/link/start", body).onSuccess { data ->
        attempt.value = data.getNonBlankString("attempt_id")
        // Code length comes from the backend; defaults to 4 and is kept within 3..8.
        codeLength.intValue = (try { data.getInt("length") } catch (e: Exception) { 4 }).coerceIn(3, 8)
        // Clears any code typed for an earlier attempt.
        code.value = ""
    }.onFailure { error.value = describeError(it) }
    // Cleared on both outcomes. On failure, attempt and codeLength keep their earlier values.
    busy.value = false
}
