/*
 * Opens the selfie preview: once the device opens, it sizes the texture buffer and creates a
 * continuous-autofocus preview session. A disconnect or error closes the device and clears it from
 * the controller.
 */
package app.onboarding

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.util.Log
import android.view.Surface

/** Подключение к камере и запуск сессии. */
class SelfieCameraStateCallback(val controller: SelfieCamera) : CameraDevice.StateCallback() {
    override fun onOpened(d: CameraDevice) {
        val a = controller
        // If the controller is marked as opening, the new device is closed and never stored.
        if (a.opening) return d.close()
        a.cameraDevice = d
        // Without a texture view or surface texture, the device stays stored but no session
        // starts.
        a.textureView?.surfaceTexture?.let { st ->
            st.setDefaultBufferSize(a.previewSize.width, a.previewSize.height)
            val surface = Surface(st)
            // Errors building the request or session are logged, and reset code 0 is posted.
            runCatching {
                val req = d.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                    addTarget(surface); set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                }
                d.createCaptureSession(listOf(surface), CameraSessionCallback(a, req), a.cameraHandler)
            }.onFailure { Log.w("Selfie", it.toString()); a.mainHandler.post(PreviewResetTask(a, 0)) }
        }
    }
    override fun onDisconnected(d: CameraDevice) { d.close(); controller.cameraDevice = null }
    override fun onError(d: CameraDevice, err: Int) {
        // Unlike a disconnect, an error also posts reset code 1.
        d.close(); controller.cameraDevice = null; controller.mainHandler.post(PreviewResetTask(controller, 1))
    }
}
