/*
 * Reacts to preview session setup: unless the controller is marked as opening, it keeps the
 * session, starts the repeating request and posts a reset task; otherwise it closes the session.
 */
package app.onboarding

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest

class CameraSessionCallback(val controller: SelfieCamera, val requestBuilder: CaptureRequest.Builder) : CameraCaptureSession.StateCallback() {
    override fun onConfigured(s: CameraCaptureSession) { 
        val a = controller
        if (!a.opening) {
            a.captureSession = s
            // runCatching discards request errors, so reset code 2 is posted either way.
            runCatching { s.setRepeatingRequest(requestBuilder.build(), null, a.cameraHandler) }
            a.mainHandler.post(PreviewResetTask(a, 2))
        } else s.close() 
    }
    override fun onConfigureFailed(s: CameraCaptureSession) { controller.mainHandler.post(PreviewResetTask(controller, 3)) }
}
