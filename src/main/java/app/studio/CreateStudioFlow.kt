/*
 * Creates a studio from the name, draft and vibe state on the IO dispatcher. Back on the caller's
 * context it clears the loading flag, then either reports success through onResult or fills
 * errorMessage.
 */
package app.studio

import androidx.compose.runtime.MutableState
import app.ui.LocalizedStrings
import app.ui.UiComponents
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createStudioFlow(
    nameInput: MutableState<String>,
    draft: DraftRef,
    vibeState: MutableState<Vibe?>,
    pendingStudio: MutableState<StudioTarget?>,
    loading: MutableState<Boolean>,
    onResult: (Boolean) -> Unit,
    errorMessage: MutableState<String?>
) {
    // runCatching sits inside withContext, so a thrown error comes back as a failed Result and the
    // onSuccess and onFailure handlers run on the caller's dispatcher.
    withContext(Dispatchers.IO) {
        runCatching {
            ProfileState.createStudio(
                studioName = nameInput,
                vibeName = draft,
                vibe = vibeState,
                pendingStudio = pendingStudio
            )
        }
    }.onSuccess {
        loading.value = false
        onResult(true)
    }.onFailure {
        loading.value = false
        // An HTTP 409 on a ProfileException gets the localized name-taken text. Any other error,
        // including other exception types, goes through UiComponents.errorMessage.
        errorMessage.value = when ((it as? ProfileException)?.code) {
            HttpURLConnection.HTTP_CONFLICT -> LocalizedStrings.getLocalizedString(
                "Это имя уже занято"
            )
            else -> UiComponents.errorMessage(it)
        }
    }
}
