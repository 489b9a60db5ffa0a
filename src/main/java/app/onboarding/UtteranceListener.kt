package app.onboarding

import android.speech.tts.UtteranceProgressListener

/** Clears [SpeechPlayer.currentVoice] once the engine has finished or failed a sample line. */
class UtteranceListener : UtteranceProgressListener() {
    override fun onStart(utteranceId: String?) = Unit

    override fun onDone(utteranceId: String?) = SpeechPlayer.setCurrentVoice(null)

    @Deprecated("Deprecated in Java")
    override fun onError(utteranceId: String?) = SpeechPlayer.setCurrentVoice(null)
}
