package app.account

import androidx.compose.runtime.MutableState

/**
 * Runs a service call and updates UI state on success/failure/completion.
 */
internal suspend fun loginAttempt(
    block: suspend () -> Unit,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>
) {
    try {
        block()
    } catch (e: PasskeyCancelledException) {
        // Deliberately ignored: no error is shown for this exception.
    } catch (e: Exception) {
        errorState.value = AuthApi.errorMessage(e)
    }
    // Reached after success and after any caught Exception, so loading ends either way.
    loadingState.value = false
}
