package one.messaging.chatkit

/**
 * This holds the final transcript together with its duration.
 */
class SozvDictationResult(
    val text: String,
    /** Length of the dictation in milliseconds. */
    val durationMs: Long,
)
