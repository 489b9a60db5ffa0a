package app.call

import androidx.compose.runtime.MutableState

/**
 * Deletes a linked account, then reloads the linked list.
 */
internal suspend fun deleteLinkAction(
    id: String,
    error: MutableState<String?>,
    linkedState: MutableState<Map<String, String>>
) {
    // The outcome is only reported here. A failure sets the error message but does not stop the
    // reload below.
    requestJson("DELETE", "/api/svc/oggo/links/$id", null).onFailure { ex ->
        error.value = describeError(ex)
    }
    // Runs even when the delete failed, so the list is reloaded from the server either way.
    fetchLinkedProviders(linkedState) // Reload the list after deletion
}
