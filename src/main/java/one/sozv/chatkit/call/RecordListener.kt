/*
 * Forwards microphone recorder start, stop and error events onto the media thread, updating the
 * session's recording flag and error kind and then publishing the mic state with a reason string.
 */
package one.sozv.chatkit.call

import android.util.Log
import one.sozv.chatkit.call.SozvCallRuntime.CallSession

class RecordListener(
    private val session: CallSession
) : NativeAudioRecordListener {
    override fun onRecordStarted() {
        session.onMediaThread {
            session.recording = true
            // A new start clears any earlier error; a plain stop leaves recordError as it is.
            session.recordError = null
            session.publishMicState("record-start")
        }
    }

    override fun onRecordStopped() {
        session.onMediaThread {
            session.recording = false
            session.publishMicState("record-stop")
        }
    }

    override fun onRecordError(kind: String, message: String?) {
        session.onMediaThread {
            session.recording = false
            session.recordError = kind
            Log.w(
                "SozvAndroidNativeMedia",
                "mic record error callId=${session.callId} kind=$kind permission=${session.micPermissionGranted} message=$message"
            )
            session.publishMicState("record-error-$kind")
        }
    }
}
