/*
 * Draws a rectangle over the whole draw area, either as a dashed outline or as a translucent fill,
 * through a function object that takes a DrawScope.
 */
package app.onboarding

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Пунктирная рамка цвета [color] либо полупрозрачная заливка им же. */
class StrokeLineDrawer(val dashed: Boolean, val color: Color) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        if (dashed) {
            // The 1.2 dp width is converted to pixels for the current density, and the dashes and
            // gaps are 4 px each.
            drawRect(
                color,
                style = Stroke(
                    width = 1.2.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f, 4f))
                )
            )
        } else {
            // The fill forces alpha to 0.6, replacing any alpha the color had.
            drawRect(color.copy(alpha = 0.6f))
        }
    }
}
