/*
 * Holds the current message request as Compose state; each show call replaces the previous
 * request.
 */
package app.studio

import androidx.compose.runtime.mutableStateOf

object MessageBus {
    val currentMessage = mutableStateOf<MessageRequest?>(null)

    fun show(title: String?, message: String?, visibility: String, onAction: (Listing) -> Any?) {
        currentMessage.value = MessageRequest(title, message, visibility, onAction)
    }
}
