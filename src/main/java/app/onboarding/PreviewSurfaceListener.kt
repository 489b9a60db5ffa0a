/*
 * Forwards TextureView surface lifecycle events to a SelfieCamera host, which owns both the camera
 * start and stop logic and the view itself.
 */
package app.onboarding

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.TextureView

/** Callback, который запускает камеру, когда поверхность `TextureView` готова, и останавливает её при уничтожении. */
class PreviewSurfaceListener(val host: SelfieCamera) :
  TextureView.SurfaceTextureListener {
  override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
    host.startCamera()
  }

  override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
    host.stopCamera()
    // Returning true tells TextureView to release the SurfaceTexture itself once this callback
    // returns.
    return true
  }

  override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {
    // A size change resets the view transform to identity, and nothing happens if host has no
    // textureView.
    host.textureView?.setTransform(Matrix())
  }

  override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
}
