package app.family.ui

import app.ui.LocalizedStrings
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs action through RequestStub on the IO dispatcher. Back on the caller's context, it applies
 * the Result to the states and then clears loadingState.
 */
suspend fun RequestCoroutine(
    action: () -> Any?,
    callback: (RequestResult) -> Unit,
    state: MutableState<Int?>,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>
) {
    val n: Result<RequestResult> = withContext(Dispatchers.IO) {
        RequestStub(action)
    }
    n.onSuccess {
        state.value = null
        callback(it)
    }
    n.exceptionOrNull()?.let {
        // state keeps the exception's extra only for an ApiException with code "PRIVACY_FOUND";
        // any other failure resets it to null.
        state.value = if (it is ApiException && it.code == "PRIVACY_FOUND") it.extra else null
        errorState.value = it.message ?: LocalizedStrings.getLocalizedString("Не получилось. Попробуйте ещё раз.")
    }
    loadingState.value = false
}
