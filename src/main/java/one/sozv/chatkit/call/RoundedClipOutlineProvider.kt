package one.sozv.chatkit.call

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips a view to a rounded rectangle that covers its current width and height, using a fixed
 * corner radius in pixels.
 */
class RoundedClipOutlineProvider(
    private val radiusPx: Float
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
    }
}
