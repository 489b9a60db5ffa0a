/*
 * Launches a report request for one app in the caller's scope, running the network call on the IO
 * dispatcher. It then writes the outcome into caller-owned Compose state: the loading flag is
 * cleared, the sent flag is set on success, or an error message is chosen from the failure.
 */
package app.studio

import java.net.HttpURLConnection
import app.ui.LocalizedStrings
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun CoroutineScope.sendReport(
    appId: String,
    reason: String,
    reportText: MutableState<String>,
    isLoading: MutableState<Boolean>,
    shared: MutableState<Boolean>,
    errorText: MutableState<String?>,
) {
    launch {
        val result = withContext(Dispatchers.IO) {
            runCatching { StoreApi.reportVibe(appId, reason, reportText.value) }
        }
        // Cleared on both success and failure, so the caller's loading state always ends once the
        // request returns.
        isLoading.value = false
        if (result.isSuccess) shared.value = true
        result.exceptionOrNull()?.let {
            // ProfileException cases are checked in order: detail "network", then detail
            // "OWN_VIBE", then HTTP 404. Any other failure shows its own message, or an empty
            // string when it has none.
            errorText.value = when {
                it is ProfileException && it.detail == "network" -> LocalizedStrings.getLocalizedString("Нет связи. Попробуйте ещё раз.")
                it is ProfileException && it.detail == "OWN_VIBE" ->
                    LocalizedStrings.getLocalizedString("Это ваше приложение — на него пожаловаться нельзя.")
                it is ProfileException && it.code == HttpURLConnection.HTTP_NOT_FOUND ->
                    LocalizedStrings.getLocalizedString("Этого приложения уже нет в Store — жаловаться не на что.")
                else -> it.message.orEmpty()
            }
        }
    }
}
