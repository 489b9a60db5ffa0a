package one.messaging.chatkit

/**
 * Receives the result of a dictation session.
 */
fun interface SozvDictationListener {
    /**
     * This is the only abstract member, so a Kotlin lambda can implement the listener.
     */
    fun onDone(result: SozvDictationResult)

    /**
     * Called when dictation cannot start. [reason] is a reason code such as
     * [SozvDictation.REASON_CALL_ACTIVE]. Defaults to [onCancel].
     */
    fun onUnavailable(reason: String) {
        // A listener that overrides only onCancel treats "unavailable" as a cancel.
        onCancel()
    }

    /** Called when dictation is cancelled. Optional. */
    fun onCancel() {}
}
