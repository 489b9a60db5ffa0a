package app.family

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.ui.spacingBetween
import app.ui.sunOffset

/**
 * Draws a sphere's levels (0..10, one a point) across the width, joined by a line; the point at
 * [index] is drawn larger. [color] is a packed Compose color.
 */
class StepsDrawer(
    private val color: Long,
    private val index: Int,
    private val list: ArrayList<Any>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        with(scope) {
            val tint = Color(color.toULong())
            val points = list.indices.map { i ->
                val level = (list[i] as? Number)?.toInt() ?: 0
                Offset(spacingBetween(list, size.width, i), sunOffset(size.height, this, level))
            }
            for (i in 1 until points.size) {
                drawLine(tint.copy(alpha = 0.4f), points[i - 1], points[i], strokeWidth = 2.dp.toPx(), cap = StrokeCap.Round)
            }
            points.forEachIndexed { i, point ->
                drawCircle(tint, radius = if (i == index) 5.dp.toPx() else 3.dp.toPx(), center = point)
            }
        }
    }
}
