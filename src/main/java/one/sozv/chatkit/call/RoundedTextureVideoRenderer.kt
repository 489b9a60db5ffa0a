/*
 * A video view that acts as a WebRTC frame sink, passing each frame to an EGL renderer that draws
 * into this view's texture once that texture exists. The texture callbacks create and drop the EGL
 * surface and keep the renderer's aspect ratio matched to the view size. A released flag makes
 * later frames and callbacks no-ops after releaseRenderer.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.TextureView
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class RoundedTextureVideoRenderer(context: Context, rendererName: String) : TextureView(context), TextureView.SurfaceTextureListener, VideoSink {
	private val eglRenderer = EglRenderer(rendererName)
	var onFirstFrame: (() -> Unit)? = null
	/**
	 * Volatile because frames arrive on a WebRTC thread while the UI thread may read this.
	 */
	@Volatile
	var hasRenderedFrame = false
		private set
	private var released = false

	init {
		isOpaque = false
		surfaceTextureListener = this
		// Uses the shared EGL context; nothing is drawn until createEglSurface supplies a target.
		eglRenderer.init(SozvCallRuntime.sharedEglContext(), EglBase.CONFIG_PLAIN, GlRectDrawer())
	}

	override fun onFrame(frame: VideoFrame) {
		if (released) {
			return
		}
		eglRenderer.onFrame(frame)
		if (hasRenderedFrame) {
			return
		}
		// Set before posting so later frames return early; onFirstFrame then runs once, on the UI
		// thread.
		hasRenderedFrame = true
		post { onFirstFrame?.invoke() }
	}

	override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
		if (released) {
			return
		}
		eglRenderer.createEglSurface(surface)
		updateLayoutAspectRatio(width, height)
	}

	override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
		if (released) {
			return true
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		eglRenderer.releaseEglSurface {}
		return true
	}

	override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
		updateLayoutAspectRatio(width, height)
	}

	override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
	}

	private fun updateLayoutAspectRatio(width: Int, height: Int) {
		if (width <= 0 || height <= 0) {
			return
		}
		// For example, 1080×1920 gives 0.5625.
		eglRenderer.setLayoutAspectRatio(width.toFloat() / height.toFloat())
	}

	fun setMirror(mirror: Boolean) {
		eglRenderer.setMirror(mirror)
	}

	fun releaseRenderer() {
		if (released) {
			return
		}
		released = true
		eglRenderer.release()
		// Detaching the listener stops texture callbacks from reaching the released renderer.
		surfaceTextureListener = null
	}

	companion object {
		@JvmStatic fun notifyFirstFrame(renderer: RoundedTextureVideoRenderer) { renderer.onFirstFrame?.invoke() }
		/** The EGL surface release needs no follow-up once the texture is gone. */
		@JvmStatic fun ignoreSurfaceDestroyed() = Unit
	}
}
