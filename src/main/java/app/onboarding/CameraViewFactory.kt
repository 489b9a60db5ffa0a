/*
 * Serves three camera callbacks through one shape, picked by index: 0 takes a permission result
 * and starts the camera or sets Denied, 1 returns a DisposeAction for the camera, and any other
 * index builds the preview TextureView from a Context.
 */
package app.onboarding

import android.content.Context
import android.view.TextureView
import app.family.ui.DisposeAction

class CameraViewFactory(
    val camera: SelfieCamera,
    val index: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                val granted = p1 as Boolean
                if (granted) {
                    camera.permissionGranted.value = true
                    camera.startCamera()
                } else {
                    camera.state.value = CameraState.Denied
                }
                return Unit
            }
            1 -> {
                return DisposeAction(7, camera)
            }
            else -> {
                val context = p1 as Context
                val textureView = TextureView(context)
                camera.textureView = textureView
                textureView.surfaceTextureListener = PreviewSurfaceListener(camera)
                // startCamera returns early on an unavailable view, so the camera is started here
                // only when the surface already exists.
                if (textureView.isAvailable) {
                    camera.startCamera()
                }
                return textureView
            }
        }
    }
}
