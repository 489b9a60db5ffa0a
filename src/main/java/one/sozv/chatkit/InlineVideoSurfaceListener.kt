/*
 * Plays an inline chat video on its TextureView's surface: once the surface exists it is wrapped
 * in a Surface and passed to the activity to prepare playback. Size changes re-adjust the
 * transform, and destruction cleans up the player. Callbacks from a TextureView that the activity
 * no longer treats as current are ignored.
 */
package one.sozv.chatkit

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.widget.ProgressBar
import one.messaging.chatkit.NativeDirectChatActivity

class InlineVideoSurfaceListener(
    private val activity: NativeDirectChatActivity,
    private val textureView: TextureView,
    private val attachment: NativeDirectChatActivity.ChatAttachment,
    private val url: String,
    private val loader: ProgressBar?,
) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (activity.inlineVideoTextureView !== textureView) return
        val surface = Surface(surfaceTexture)
        activity.prepareInlineVideoMessage(attachment, url, surface, loader)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        activity.adjustInlineVideoTransform()
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        if (activity.inlineVideoTextureView === textureView) {
            activity.cleanupInlineVideoPlayer(true)
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }
}
