/*
 * Watches system recording configurations and tracks whether the call's voice-communication
 * capture is silenced, publishing the mic state only when that flag changes.
 */
package one.sozv.chatkit.call

import android.media.AudioManager
import android.media.AudioRecordingConfiguration
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import one.sozv.chatkit.call.SozvCallRuntime.CallSession

class RecordingCallback(
    private val session: CallSession
) : AudioManager.AudioRecordingCallback() {
    override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>?) {
        // The client audio source and silenced status come from APIs added in Android 10, so older
        // versions return early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        // A null list is treated as empty, which yields not silenced.
        val active = configs.orEmpty()
        val voiceRecordings = active.filter { it.clientAudioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION }
        // Silenced only when there is at least one voice recording and every one of them is silenced.
        val silenced = voiceRecordings.isNotEmpty() && voiceRecordings.all { it.isClientSilenced }
        session.onMediaThread {
            // For example, two voice recordings with one silenced gives false; an unchanged value
            // publishes nothing.
            if (silenced != session.recordSilenced) {
                session.recordSilenced = silenced
                Log.w(
                    "SozvAndroidNativeMedia",
                    "mic silenced=$silenced callId=${session.callId} voiceRecordings=${voiceRecordings.size}"
                )
                session.publishMicState("silenced-$silenced")
            }
        }
    }
}
