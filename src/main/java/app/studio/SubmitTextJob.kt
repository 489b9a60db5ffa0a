/*
 * Submits the trimmed input for a privacy check on the IO dispatcher, showing LoadingResult in
 * resultState while the call runs and replacing it with the outcome.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.errorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubmitTextJob(
    private val request: MessageRequest,
    private val resultState: MutableState<Any?>,
    private val input: MutableState<Any?>,
    private val label: MutableState<Any?>
) {
    suspend fun run() {
        resultState.value = LoadingResult
        // input must hold a String; this trimmed text is both what is sent and what becomes the
        // label on success.
        val text = (input.value as String).trim()
        val result = withContext(Dispatchers.IO) { runCatching { StoreApi.requestPrivacyCheck(request.title.orEmpty(), text, true) } }

        // On success the trimmed text is remembered as the label.
        val state = result.fold(
            onSuccess = { privacy ->
                label.value = text
                SuccessResult(privacy)
            },
            onFailure = { t -> ErrorResult(t.errorMessage()) }
        )
        // On failure the label keeps its previous value.
        resultState.value = state
    }
}
