package app.account

import Y.Y_2
import Y.d0_2
import it.dalnetor.app.DalnetorAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestCode(
    email: String,
    challengeState: Y_2<String?>,
    resendTimer: d0_2,
    emailState: Y_2<String>,
    codeState: Y_2<String>,
    stepState: Y_2<LoginStep>
) {
    // The request runs on the IO dispatcher; state writes below run on the caller's context.
    val response = withContext(Dispatchers.IO) {
        AuthApi.requestCode(email)
    }
    challengeState.value = response.s("challenge", "")
    // Falls back to 60 when "resend_after" cannot be read.
    val resendAfter = try {
        response.d("resend_after")
    } catch (e: Exception) {
        60
    }
    resendTimer.i(resendAfter)
    DalnetorAccount.getPreferences()
        .edit()
        .putString("lastEmail", email)
        .apply()
    emailState.value = email
    codeState.value = ""
    // The step changes last, after email and code are reset.
    stepState.value = LoginStep.Code
}
