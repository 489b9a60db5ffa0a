/*
 * Handles a camera switch result. On success, it records which camera is active and refreshes the
 * screen. On failure, it only logs, so usingFrontCamera stays unchanged.
 */
package one.sozv.chatkit.call

import android.util.Log
import org.webrtc.CameraVideoCapturer

internal class SwitchCameraCallback(
    private val session: SozvCallRuntime.CallSession,
) : CameraVideoCapturer.CameraSwitchHandler {
    override fun onCameraSwitchDone(frontCamera: Boolean) {
        session.usingFrontCamera = frontCamera
        session.updateScreenFromState()
    }

    override fun onCameraSwitchError(error: String?) {
        Log.w("SozvAndroidNativeMedia", "switchCamera failed callId=${session.callId} error=$error")
    }
}
