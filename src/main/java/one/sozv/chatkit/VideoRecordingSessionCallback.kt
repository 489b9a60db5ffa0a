/*
 * Begins video-message recording once the capture session is configured: the session is stored,
 * the request repeats, the recorder starts, and the activity moves from preparing to active. View
 * updates and the timer tick are posted to the main handler. Any failure re-enables the button,
 * shows a notice and stops recording with false.
 */
package one.sozv.chatkit

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.util.Log
import one.messaging.chatkit.NativeDirectChatActivity
import one.messaging.chatkit.SozvNotice

class VideoRecordingSessionCallback(
    private val activity: NativeDirectChatActivity,
    private val request: CaptureRequest.Builder,
    private val recorder: MediaRecorder,
    private val context: NativeDirectChatActivity,
) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        activity.videoCaptureSession = session
        runCatching {
            session.setRepeatingRequest(request.build(), null, activity.videoCameraHandler)
            recorder.start()
            // The flags and start time change only after recorder.start() returns; if it throws,
            // they keep their earlier values.
            activity.videoRecordingPreparing = false
            activity.videoRecordingActive = true
            activity.videoRecordingStartedAt = System.currentTimeMillis()
            activity.mainHandler.post {
                activity.videoRecordingButtonView?.apply {
                    isEnabled = true
                    text = "■"
                }
                activity.videoRecordingStatusView?.text = activity.localized("video_recording")
                // Removing any pending tick before posting keeps one timer chain, even if this
                // runs again.
                activity.mainHandler.removeCallbacks(activity.videoRecordingTick)
                activity.mainHandler.post(activity.videoRecordingTick)
            }
        }.onFailure {
            Log.w("ExampleNativeDirectChat", "video message record start failed", it)
            activity.mainHandler.post {
                activity.videoRecordingButtonView?.isEnabled = true
                SozvNotice.show(context, activity.localizedError("video_record_failed"))
            }
            // This runs directly on the callback's thread rather than being posted, so it can
            // happen before the posted button and notice updates.
            activity.stopVideoMessageRecording(false)
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        Log.w("ExampleNativeDirectChat", "video message record configure failed")
        activity.mainHandler.post {
            activity.videoRecordingButtonView?.isEnabled = true
            SozvNotice.show(context, activity.localizedError("video_record_failed"))
        }
        activity.stopVideoMessageRecording(false)
    }
}
