/*
 * Tracks the camera device for the video-message preview. It stores the device on open, clears it
 * on disconnect or error, and reports errors to the user.
 */
package one.sozv.chatkit

import android.hardware.camera2.CameraDevice
import android.util.Log
import one.messaging.chatkit.NativeDirectChatActivity
import one.messaging.chatkit.SozvNotice

/** [CameraDevice.StateCallback] for [NativeDirectChatActivity.openVideoMessageCamera] preview session. */
class VideoMessageCameraCallback(
    private val owner: NativeDirectChatActivity,
    private val host: NativeDirectChatActivity,
) : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {
        // The device is stored before the session starts, so it is already on the owner when that
        // step runs.
        owner.videoCameraDevice = camera
        owner.startVideoPreviewSession()
    }

    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
        // The field is cleared only if it still holds this device, so a different device stored
        // later is kept.
        if (owner.videoCameraDevice == camera) {
            owner.videoCameraDevice = null
        }
    }

    override fun onError(camera: CameraDevice, error: Int) {
        Log.w("ChatkitNativeDirectChat", "video message camera error=$error")
        camera.close()
        if (owner.videoCameraDevice == camera) {
            owner.videoCameraDevice = null
        }
        // The notice is posted to owner.mainHandler and shown on host.
        owner.mainHandler.post { SozvNotice.show(host, owner.localizedError("camera_unavailable")) }
    }
}
