package app.family

import app.onboarding.VoiceNote

/**
 * Where a finished dictation goes: the note (null when nothing was recognized) is handed to
 * [onNote], then [submit] runs.
 */
class SpeechCallback(
    private val submit: () -> Any?,
    private val onNote: (Any?) -> Any?,
) : (VoiceNote?) -> Unit {
    override fun invoke(note: VoiceNote?) {
        onNote(note)
        submit()
    }
}
