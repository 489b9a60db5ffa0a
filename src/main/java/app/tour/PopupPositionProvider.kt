/*
 * Centres the popup horizontally in the window and then picks a vertical start. It uses the
 * anchor's top plus offset if an anchor is given, otherwise anchorBounds' top plus offset when
 * flip is set, otherwise the window bottom minus gap.
 */
package app.tour

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider as PositionProvider

/** Centers the popup horizontally and keeps its vertical position inside the window. */
class PopupPositionProvider(
    val flip: Boolean,
    val gap: Int,
    val offset: Int,
    val anchor: IntRect?,
) : PositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val centerX = (windowSize.width - popupContentSize.width) / 2
        val baseY = when {
            anchor != null -> anchor.top + offset
            flip -> anchorBounds.top + offset
            else -> (windowSize.height - popupContentSize.height) - gap
        }
        // With a window height of 1000 and a popup of 300, a baseY of 900 clamps to 700. A popup
        // taller than the window gets y = 0.
        val maxY = baseY.coerceIn(0, Math.max(0, windowSize.height - popupContentSize.height))
        return IntOffset(centerX, maxY)
    }
}
