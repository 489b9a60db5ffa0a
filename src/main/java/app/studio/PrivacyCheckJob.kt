/*
 * Updates a listing on the IO dispatcher from the request's title and visibility, the mode and the
 * string held in resultState. On success the listing goes to the request's callback, then
 * onSuccess runs, and errorState is left unchanged. On failure errorState gets a SuccessResult
 * when the error carries a parseable privacy, otherwise an ErrorResult.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PrivacyCheckJob(
    private val request: MessageRequest,
    private val mode: Int,
    private val resultState: MutableState<Any?>,
    private val onSuccess: () -> Unit,
    private val errorState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>
) {
    suspend fun run() {
        // Any exception from updateListing becomes a failure result instead of escaping here.
        val result = withContext(Dispatchers.IO) { runCatching { StoreApi.updateListing(request.title.orEmpty(), request.visibility, mode, resultState.value as String?) } }

        result.onSuccess { listing ->
            request.onAction.invoke(listing)
            onSuccess.invoke()
        }
        val t = result.exceptionOrNull()
        if (t != null) {
            // A failure may still carry a privacy in its source.
            val v = (t as? ProfileException)?.source?.optJSONObject("privacy")?.let { StoreApi.parsePrivacy(it) }
            val state = if (v != null) {
                SuccessResult(v)
            } else {
                ErrorResult(t.errorMessage())
            }
            errorState.value = state
        }
        // Cleared last, so the loading flag drops only after either outcome has been stored.
        loadingState.value = false
    }
}
