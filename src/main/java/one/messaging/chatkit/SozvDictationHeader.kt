package one.messaging.chatkit

// Maps the dictation engine state to the sheet header's status label and timer visibility.
object SozvDictationHeader {

    /** String key of the header status label for [state]. */
    fun statusKey(
        state: SozvDictationEngine.State,
        lastGenerationStartedWithNoSpeech: Boolean,
    ): String {
        // These states always show the plain title, even when the last generation began without
        // speech.
        if (state == SozvDictationEngine.State.PROBLEM || state == SozvDictationEngine.State.FINISHED) {
            return "dict_title"
        }
        // The waiting label wins over both paused and listening.
        if (lastGenerationStartedWithNoSpeech) return "dict_waiting"
        return if (state == SozvDictationEngine.State.PAUSED) "dict_paused" else "dict_listening"
    }

    /** The elapsed timer is shown only while listening or paused, and not while waiting. */
    fun showsTimer(state: SozvDictationEngine.State, hasTimedSegments: Boolean): Boolean =
        !hasTimedSegments &&
            (state == SozvDictationEngine.State.LISTENING || state == SozvDictationEngine.State.PAUSED)
}
