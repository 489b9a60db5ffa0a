package it.dalnetor.app.lira

import android.content.Context
import android.media.AudioManager

/** The live call's mute hook (VoiceSession.audioConfig): a muted call mutes the microphone. */
class AudioConfigCallback(val context: Context, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(muted: Boolean) {
        context.getSystemService(AudioManager::class.java)?.isMicrophoneMute = muted
    }
}
