/*
 * Logs WebRTC audio record start and stop events and forwards them to an optional
 * NativeAudioRecordListener. With a null listener, the events are only logged.
 */
package one.sozv.chatkit.call

import android.util.Log
import org.webrtc.audio.JavaAudioDeviceModule

internal class AudioRecordStateAdapter(
    private val recordListener: NativeAudioRecordListener?,
) : JavaAudioDeviceModule.AudioRecordStateCallback {
    override fun onWebRtcAudioRecordStart() {
        Log.i("SozvAndroidNativeMedia", "audio record started")
        recordListener?.onRecordStarted()
    }

    override fun onWebRtcAudioRecordStop() {
        Log.i("SozvAndroidNativeMedia", "audio record stopped")
        recordListener?.onRecordStopped()
    }
}
