/*
 * Stores submitted text in the shared process state, then triggers the send.
 */
package app.home

import androidx.compose.runtime.MutableState

/**
 * Sends submitted text on through [IntentSanitizer.sendText].
 */
class TextSubmitHandler(
    private val process: MutableState<String>,
    private val sendMessage: () -> Unit
) : (String) -> Unit {
    override fun invoke(text: String) {
        // The text is set first, so process already holds it when sendMessage runs.
        process.value = text; sendMessage()
    }
}
