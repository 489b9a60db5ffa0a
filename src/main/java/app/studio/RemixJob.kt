/*
 * Asks ApiClient for a remix of remixId on the IO dispatcher, then clears busy. On success the
 * subtitle becomes the new id; on failure the error is mapped to a message.
 */
package app.studio

import java.net.HttpURLConnection
import androidx.compose.runtime.MutableState
import app.family.ui.ApiClient
import app.family.ui.ErrorCodeException
import app.home.AppStateHolders
import app.ui.LocalizedStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemixJob(
    private val remixId: String,
    private val busy: MutableState<Boolean>,
    private val onMessage: (String) -> Unit,
    private val context: Vibe,
    private val errorState: MutableState<String?>
) {
    suspend operator fun invoke() {
        val r = withContext(Dispatchers.IO) { runCatching { ApiClient.createRemix(remixId) } }
        // Busy is cleared before either outcome is handled, so it drops on failure too.
        busy.value = false
        r.onSuccess { d -> AppStateHolders.setSubtitle(d.id) }
        r.exceptionOrNull()?.let { e ->
            val code = (e as? ErrorCodeException)
            // A REMIX_OFF detail or HTTP 403 shows the refusal text. Errors that are not
            // ErrorCodeException leave code null and reach the last branch.
            if (code?.detail == "REMIX_OFF" || code?.code == HttpURLConnection.HTTP_FORBIDDEN) {
                errorState.value = LocalizedStrings.getLocalizedString("Автор не разрешил ремиксы")
            } else if (code?.code == HttpURLConnection.HTTP_NOT_FOUND || code?.code == HttpURLConnection.HTTP_BAD_METHOD) {
                // A 404 or 405 sets no error and passes onMessage a prompt naming the card.
                onMessage(LocalizedStrings.getLocalizedString("Переделать «{0}» под себя: ", context.card.name))
            } else {
                errorState.value = e.message
            }
        }
    }
}
