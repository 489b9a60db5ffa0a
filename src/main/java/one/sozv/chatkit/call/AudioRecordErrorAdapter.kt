/*
 * Logs each WebRTC audio record failure at error level and passes it to an optional
 * NativeAudioRecordListener with a stage label ("init", "start-…" or "record") and the raw
 * message, so the listener can tell which stage failed.
 */
package one.sozv.chatkit.call

import android.util.Log
import org.webrtc.audio.JavaAudioDeviceModule

/** Logs WebRTC audio record failures and forwards them to the record listener. */
internal class AudioRecordErrorAdapter(
    private val recordListener: NativeAudioRecordListener?,
) : JavaAudioDeviceModule.AudioRecordErrorCallback {
    override fun onWebRtcAudioRecordInitError(errorMessage: String?) {
        Log.e("SozvAndroidNativeMedia", "audio record init error: $errorMessage")
        recordListener?.onRecordError("init", errorMessage)
    }

    override fun onWebRtcAudioRecordStartError(
        errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode?,
        errorMessage: String?,
    ) {
        Log.e("SozvAndroidNativeMedia", "audio record start error code=$errorCode: $errorMessage")
        // The label is "start-" plus the lowercased enum name, so AUDIO_RECORD_START_EXCEPTION
        // gives "start-audio_record_start_exception". A null code gives "start-unknown".
        recordListener?.onRecordError("start-${errorCode?.name?.lowercase() ?: "unknown"}", errorMessage)
    }

    override fun onWebRtcAudioRecordError(errorMessage: String?) {
        Log.e("SozvAndroidNativeMedia", "audio record error: $errorMessage")
        recordListener?.onRecordError("record", errorMessage)
    }
}
