package app.home

/**
 * Sends submitted text on through [IntentSanitizer.sendText].
 */
class TextSubmitHandler(
    private val process: RetentionHintsEnforcer,
    private val sendMessage: () -> Unit
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Both stored values are forwarded with every submitted text.
        IntentSanitizer.sendText(process, sendMessage, text)
    }
}
