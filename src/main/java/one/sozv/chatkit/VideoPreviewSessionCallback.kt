/*
 * Starts the camera preview for a video message once its capture session is configured. The built
 * request repeats on the activity's camera handler, and the status label changes on the main
 * handler. A failure while starting is only logged; a failed configuration shows a
 * camera-unavailable notice.
 */
package one.sozv.chatkit

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.util.Log
import one.messaging.chatkit.NativeDirectChatActivity
import one.messaging.chatkit.SozvNotice

class VideoPreviewSessionCallback(
    private val activity: NativeDirectChatActivity,
    private val request: CaptureRequest.Builder,
    private val context: NativeDirectChatActivity,
) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        // The session is stored before the request runs, so the activity keeps it even when
        // starting the request throws.
        activity.videoCaptureSession = session
        runCatching {
            session.setRepeatingRequest(request.build(), null, activity.videoCameraHandler)
            activity.mainHandler.post {
                activity.videoRecordingStatusView?.text = activity.localized("video_ready")
            }
        }.onFailure {
            Log.w("ExampleNativeDirectChat", "video message preview request failed", it)
        }
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        Log.w("ExampleNativeDirectChat", "video message preview configure failed")
        activity.mainHandler.post {
            SozvNotice.show(context, activity.localizedError("camera_unavailable"))
        }
    }
}
