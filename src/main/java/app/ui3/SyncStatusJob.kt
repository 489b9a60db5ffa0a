/*
 * Sends a fix request on the IO dispatcher and reports the outcome through the state holders and
 * the callback it was given. It clears loadingFlag first, and then either passes a returned draft
 * id to statusText or stores the recipient name in onResult and reloads FixRequestStore; any
 * failure sets errorText.
 */
package app.ui3

import app.ui.LocalizedStrings
import androidx.compose.runtime.MutableState
import app.family.ui.ErrorCodeException
import app.ui.createFix
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SyncStatusJob(
    val source: VibeManifest,
    val pendingText: FixMark?,
    val errorState: MutableState<String>,
    val loadingFlag: MutableState<Boolean>,
    val statusText: (String) -> Unit,
    val onSuccess: FixTarget?,
    val onResult: MutableState<String?>,
    val errorText: MutableState<String?>
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            runCatching { sendFixRequest(source, pendingText, errorState) }
        }
        loadingFlag.value = false
        if (result.isSuccess) {
            val sent = result.getOrThrow()
            val draftId = sent.draftId
            // A draft id takes precedence: onResult is left untouched and the store is not
            // reloaded.
            if (draftId != null) {
                statusText(draftId)
            } else {
                // The name falls back from the sent request's author to the target's author and
                // then to an empty string, so onResult is non-null after any success without a
                // draft id.
                onResult.value = sent.request?.author?.name
                    ?: onSuccess?.author?.name
                    ?: ""
                FixRequestStore.reload()
            }
        }
        val exception = result.exceptionOrNull()
        if (exception != null) {
            val message =
                if (exception is ErrorCodeException && exception.detail == "BASE_NOT_READY")
                    LocalizedStrings.getLocalizedString("Ещё собирается прошлая версия — минутку.")
                else
                    exception.message ?: LocalizedStrings.getLocalizedString("Не получилось")
            errorText.value = message
        }
    }
}

/** Sends the fix typed in [text] for [source], anchored at the marked element [mark]. */
internal fun sendFixRequest(source: VibeManifest, mark: FixMark?, text: MutableState<String>): FixSent =
    createFix(source.id, text.value.trim(), mark, source.originVersion)
