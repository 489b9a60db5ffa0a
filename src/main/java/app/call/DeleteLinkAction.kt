package app.call

import androidx.compose.runtime.MutableState
import app.ui.ApiClient
import app.ui.ErrandCallScreens

/**
 * Deletes a linked account, then reloads the linked list.
 */
internal suspend fun deleteLinkAction(
    id: String,
    error: MutableState<String?>,
    linkedState: MutableState<List<LinkedProvider>?>
) {
    // The outcome is only reported here. A failure sets the error message but does not stop the
    // reload below.
    ErrandCallScreens.sendRequest("DELETE", "/api/svc/oggo/links/$id", null).onFailure { ex ->
        error.value = ApiClient.describeError(ex)
    }
    // Runs even when the delete failed, so the list is reloaded from the server either way.
    fetchLinkedProviders(linkedState) // Reload the list after deletion
}
