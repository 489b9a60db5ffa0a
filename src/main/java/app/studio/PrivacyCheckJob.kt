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
        // Any exception from submitRequest becomes a failure result instead of escaping here.
        val result = withContext(Dispatchers.IO) { runCatching { submitRequest(request, mode, resultState) } }

        // onAction runs before onSuccess, both back on the caller's context.
        result.onSuccess { listing ->
            request.onAction.invoke(listing)
            onSuccess.invoke()
        }
        val t = result.exceptionOrNull()
        if (t != null) {
            // A failure may still carry a privacy in its source.
            val v = (t as? ProfileException)?.source?.get("privacy")?.let { VibeRepository.parsePrivacy(it) }
            // A parseable privacy turns the failure into a success, stored in errorState rather
            // than resultState.
            val state = if (v != null) {
                SuccessResult(v)
            } else {
                ErrorResult(errorMessage(t))
            }
            errorState.value = state
        }
        // Loading ends on both success and failure.
        loadingState.value = false
    }
}
