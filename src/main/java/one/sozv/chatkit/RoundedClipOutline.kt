package one.sozv.chatkit

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Clips a view to a rounded rectangle of the given corner radius.
 */
class RoundedClipOutline(
    private val radius: Float
) : ViewOutlineProvider() {

    /**
     * Reads the view's current width and height on each call, so the rounded clip follows its
     * laid-out size.
     */
    override fun getOutline(target: View, outline: Outline) {
        outline.setRoundRect(0, 0, target.width, target.height, radius)
    }

}
