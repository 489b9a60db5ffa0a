package app.tour

import drawing.DrawScope
import drawing.StrokeStyle
import geometry.CacheKey
import graphics.Brush
import graphics.Color2

/** Dims the whole area and draws a bordered rounded cut-out around the highlighted bounds. */
class HighlightDrawer(
    val handler: CacheKey?,
    val handlers: Float,
    val args: Brush,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val drawScope = arg as DrawScope
        val black = Color2.black
        val scrim = Color2.withAlpha(0.62f, black)
        // The scrim is black at 62% alpha over the whole area.
        drawScope.drawRect(scrim)
        val r = handler
        if (r != null) {
            val left = r.topLeft()
            val size = r.size()
            val radius = handlers
            // The radius bits go in both halves, giving equal x and y corner radii.
            val cutoutCornerRadius = ((radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xFFFFFFFFL))
            drawScope.drawRoundRect(black, left, size, cutoutCornerRadius)
            val borderCornerRadius = ((radius.toRawBits().toLong() shl 32) or (radius.toRawBits().toLong() and 0xFFFFFFFFL))
            // A 2-unit border, converted to px, is stroked with the brush around the same bounds.
            val style = drawScope.toPx(2)
            drawScope.drawRoundRect(args, r.topLeft(), r.size(), borderCornerRadius, StrokeStyle(style))
        }
        return Unit
    }
}
