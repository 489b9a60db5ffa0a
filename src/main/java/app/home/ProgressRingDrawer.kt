/*
 * Draws a horizontal progress bar into a DrawScope: a faint full-width track, a stronger fill from
 * the left to the thumb, then a thumb circle with a thin dark outline, all centred vertically.
 */
package app.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import kotlin.math.max

class ProgressRingDrawer(
    private val progress: Float,
    private val color: Color,
) : Function1<DrawScope, Unit> {
    override operator fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val cy = size.height / 2
            val strokePx = 8.dp.toPx()
            val halfStroke = strokePx / 2
            // Track across the full width
            drawLine(
                color = color.copy(alpha = 0.22f),
                start = Offset(halfStroke, cy),
                end = Offset(size.width - halfStroke, cy),
                strokeWidth = 8.dp.toPx(),
                cap = StrokeCap.Round,
            )
            // Thumb position, kept one stroke width away from both ends
            val thumbX = (size.width - 2 * strokePx) * progress + strokePx
            // With strokePx 8 and width 200, progress 0 puts the thumb at 8, 0.5 at 100 and 1 at
            // 192, so a thumb of radius strokePx stays inside the width; progress is not clamped,
            // so values outside 0 to 1 move it past the ends.
            drawLine(
                color = color.copy(alpha = 0.9f),
                start = Offset(halfStroke, cy),
                end = Offset(max(halfStroke, thumbX), cy),
                strokeWidth = 8.dp.toPx(),
                cap = StrokeCap.Round,
            )
            drawCircle(
                color = color,
                radius = strokePx,
                center = Offset(thumbX, cy),
            )
            // Drawn after the filled circle so the 1dp outline lies on its edge at the same
            // radius.
            drawCircle(
                color = Color.Black.copy(alpha = 0.15f),
                radius = strokePx,
                center = Offset(thumbX, cy),
                style = Stroke(width = 1.dp.toPx()),
            )
        }
    }
}
