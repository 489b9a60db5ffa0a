package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

/**
 * One petal of the sphere flower: it grows from [center] towards [angle] (degrees, 0 = right,
 * clockwise) to [radius], its width a 45-degree slice; filled, or outlined with [stroke].
 */
fun DrawScope.drawPetal(angle: Float, center: Offset, radius: Float, color: Color, stroke: Stroke?) {
    fun point(deg: Float, r: Float): Offset {
        val rad = Math.toRadians(deg.toDouble())
        return Offset(center.x + r * cos(rad).toFloat(), center.y + r * sin(rad).toFloat())
    }
    val tip = point(angle, radius)
    val left = point(angle - 22.5f, radius * 0.72f)
    val right = point(angle + 22.5f, radius * 0.72f)
    val path = Path().apply {
        moveTo(center.x, center.y)
        quadraticTo(left.x, left.y, tip.x, tip.y)
        quadraticTo(right.x, right.y, center.x, center.y)
        close()
    }
    drawPath(path, color, style = stroke ?: Fill)
}
