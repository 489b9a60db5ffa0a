/*
 * Paints a place tile's background in a draw-behind scope: first a rounded fill, then a layer
 * chosen by the result's kind. A Score gets a bar in the border color rising from the bottom, a
 * ScoreFallback a translucent wash of the extra color, and anything else, including a null result,
 * a dashed outline.
 */
package app.home

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.onboarding.Score
import app.onboarding.SphereResult
import app.onboarding.ScoreFallback

fun drawPlaceBorder(
    scope: Any?,
    result: SphereResult?,
    colorFill: Color,
    colorBorder: Color,
    colorExt: Color,
): Any? {
    // The scope must be a DrawScope; any other value makes this cast throw.
    val drawBehind = scope as DrawScope
    val cornerPx = with(drawBehind) { 5.dp.toPx() }
    val corner = CornerRadius(cornerPx, cornerPx)
    drawBehind.drawRoundRect(
        color = colorFill,
        cornerRadius = corner,
    )
    val style = result?.kind
    if (style is Score) {
        // Bar height follows the score on a scale of ten, at least 4dp.
        val signalHeight = maxOf(
            with(drawBehind) { 4.dp.toPx() }, drawBehind.size.height * style.value / 10f
        )
        // The bar grows upward from the bottom edge, so a 100px-tall tile with value 7 gets a 70px
        // bar whose top sits at y = 30.
        drawBehind.drawRoundRect(
            color = colorBorder,
            topLeft = Offset(0f, drawBehind.size.height - signalHeight),
            size = Size(drawBehind.size.width, signalHeight),
            cornerRadius = corner,
        )
    } else if (style is ScoreFallback) {
        drawBehind.drawRoundRect(color = colorExt.copy(alpha = 0.6f), cornerRadius = corner)
    } else {
        drawBehind.drawRoundRect(
            color = colorExt,
            cornerRadius = corner,
            style = Stroke(
                width = with(drawBehind) { 1.2.dp.toPx() },
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f)),
            ),
        )
    }
    return Unit
}
