package app.tour

import app.ui.AppUtils
import ui.unit.IntRect
import ui.unit.LayoutDirection
import ui.window.PositionProvider

/** Centers the popup horizontally and keeps its vertical position inside the window. */
class PopupPositionProvider(
    val flip: Boolean,
    val gap: Int,
    val offset: Int,
    val anchor: IntRect?,
) : PositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: Long,
        layoutDirection: LayoutDirection,
        popupContentSize: Long
    ): Long {
        // Width is in the high 32 bits of each packed size and height in the low; e.g. window
        // 1080, popup 600 wide gives x 240.
        val centerX = ((windowSize shr 32).toInt() - (popupContentSize shr 32).toInt()) / 2
        val baseY = when {
            anchor != null -> anchor.top + offset
            flip -> anchorBounds.top + offset
            else -> ((windowSize and 0xFFFFFFFFL).toInt() - (popupContentSize and 0xFFFFFFFFL).toInt()) - gap
        }
        val maxY = AppUtils.coerceIn(baseY, 0, Math.max(0, (windowSize and 0xFFFFFFFFL).toInt() - (popupContentSize and 0xFFFFFFFFL).toInt()))
        // Masking keeps a negative x from spilling into the y half; x is packed high and y low.
        return ((centerX.toLong() and 0xFFFFFFFFL) shl 32) or (maxY.toLong() and 0xFFFFFFFFL)
    }
}
