/*
 * When invoked with a DrawScope, draws a black scrim at 0.62 alpha over the whole area. If bounds
 * are set, it then clears a rounded rect through the scrim and strokes a 2 dp border with the
 * brush around the same rect. Both shapes use handlers as the corner radius.
 */
package app.tour

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Dims the whole area and draws a bordered rounded cut-out around the highlighted bounds. */
class HighlightDrawer(
    val handler: Rect?,
    val handlers: Float,
    val args: Brush,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        // Any argument that is not a DrawScope throws ClassCastException.
        val drawScope = arg as DrawScope
        val black = Color.Black
        val scrim = black.copy(alpha = 0.62f)
        drawScope.drawRect(scrim)
        val r = handler
        if (r != null) {
            val left = r.topLeft
            val size = r.size
            val radius = handlers
            val cutoutCornerRadius = CornerRadius(radius, radius)
            // BlendMode.Clear erases the scrim inside the rect, so the colour passed here has no
            // visible effect.
            drawScope.drawRoundRect(black, left, size, cutoutCornerRadius, blendMode = BlendMode.Clear)
            val borderCornerRadius = CornerRadius(radius, radius)
            // This converts 2 dp to pixels using the scope's density.
            val style = with(drawScope) { 2.dp.toPx() }
            drawScope.drawRoundRect(args, r.topLeft, r.size, borderCornerRadius, style = Stroke(style))
        }
        return Unit
    }
}
