/*
 * Runs the onSuccess block on the IO dispatcher inside runCatching, then updates state on the
 * calling context: success clears errorState and statusText and passes the value to onResult,
 * while failure writes a message to pendingText.
 */
package app.ui3

import app.ui.LocalizedStrings
import androidx.compose.runtime.MutableState
import app.family.ui.ErrorCodeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BaseLoadJob(
    val onSuccess: () -> Any?,
    val loadingFlag: MutableState<Boolean>,
    val onResult: (Any?) -> Unit,
    val errorState: MutableState<String?>,
    val statusText: MutableState<String>,
    val pendingText: MutableState<String?>
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            runCatching { onSuccess() }
        }
        // The loading flag is cleared in both outcomes, before anything else is written.
        loadingFlag.value = false
        if (result.isSuccess) {
            errorState.value = null
            statusText.value = ""
            onResult(result.getOrNull())
        }
        val exception = result.exceptionOrNull()
        if (exception != null) {
            // A BASE_NOT_READY error code gets a fixed wait message; otherwise the exception's
            // message, or a generic one when that is null.
            val message =
                if (exception is ErrorCodeException && exception.detail == "BASE_NOT_READY")
                    LocalizedStrings.getLocalizedString("Ещё собирается прошлая версия — минутку.")
                else
                    exception.message ?: LocalizedStrings.getLocalizedString("Не получилось")
            pendingText.value = message
        }
    }
}
