/*
 * Draws a list of values as a sparkline into the given DrawScope. Values are scaled to points
 * spanning the full width, with a 3 px margin at the top and bottom. It fills a gradient area
 * under the points, then strokes the line over it, then draws an optional baseline. The order
 * matters because the line must be painted on top of the fill.
 */
package app.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * Draws a filled area under the line, then the line, then an optional axis.
 */
class SparklineRenderer(val values: List<Double>, val color: Color, val showAxis: Boolean, val axisColor: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val dVar = scope
        // With an empty list the bounds fall back to 0 and 1, and if all values are equal the
        // range becomes 1 so the division never hits zero. For a flat series v - lo2 is 0, so
        // every point sits at height - 3.
        val min = values.minOfOrNull { it }
        val lo2 = min ?: 0.0
        val hi = values.maxOrNull() ?: 1.0
        val range = (hi - lo2).let { if (it == 0.0) 1.0 else it }
        val pts = values.mapIndexed { i, v ->
            val x = dVar.size.width * i / Math.max(1, values.size - 1)
            val y = (dVar.size.height - 6).toDouble()
            // For example, with values [2, 4, 6] and a height of 106, y = 100 and range = 4, so
            // the tops are 103, 53 and 3: higher values are drawn nearer the top.
            val top = ((1 - (v - lo2) / range) * y + 3).toFloat()
            Offset(x, top)
        }
        val width = dVar.size.width
        val height = dVar.size.height
        // площадь под линией, с лёгким градиентом
        val area = Path()
        // The area runs from the bottom-left corner through every point to the bottom-right corner
        // and is then closed. With no values it collapses onto the bottom edge and shows nothing.
        area.moveTo(0f, height)
        for (pt in pts) area.lineTo(pt.x, pt.y)
        area.lineTo(width, height)
        area.close()
        dVar.drawPath(area, Brush.verticalGradient(listOf(color.copy(alpha = 0.28f), Color.Transparent)))
        val line = Path()
        pts.forEachIndexed { i, p ->
            val px = p.x
            val py = p.y
            // The first point only moves the pen, so the line does not start with a segment from
            // the origin.
            if (i == 0) line.moveTo(px, py) else line.lineTo(px, py)
        }
        dVar.drawPath(line, color, style = Stroke(with(dVar) { 3.dp.toPx() }, cap = StrokeCap.Round, join = StrokeJoin.Round))
        if (showAxis) {
            val f = with(dVar) { 1.dp.toPx() }
            // The axis sits one stroke width above the bottom edge, so its stroke is not clipped
            // by the bounds.
            dVar.drawLine(axisColor, Offset(0f, height - f), Offset(width, height - f), f)
        }
    }
}
