/*
 * Requests a login code from the auth service and moves the login UI to the code step. It stores
 * the challenge (empty if absent) and the resend countdown, saves the email in preferences, and
 * clears any earlier code.
 */
package app.account

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestCode(
    email: String,
    challengeState: MutableState<String?>,
    resendTimer: MutableIntState,
    emailState: MutableState<String>,
    codeState: MutableState<String>,
    stepState: MutableState<LoginStep>
) {
    // Only the network call runs on the IO dispatcher. If it throws, no state changes and the
    // exception reaches the caller.
    val response = withContext(Dispatchers.IO) {
        AuthApi.requestCode(email)
    }
    challengeState.value = response.optString("challenge", "")
    // Falls back to 60 when "resend_after" cannot be read.
    val resendAfter = try {
        response.getInt("resend_after")
    } catch (e: Exception) {
        60
    }
    resendTimer.intValue = resendAfter
    DalnetorAccount.prefs()
        .edit()
        .putString("lastEmail", email)
        .apply()
    emailState.value = email
    codeState.value = ""
    stepState.value = LoginStep.Code
}
