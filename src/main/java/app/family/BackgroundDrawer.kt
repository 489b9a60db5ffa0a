/*
 * Draws one of several decorations across the whole area of a Compose DrawScope, picked by kind,
 * in the given color. Kind 0 draws a faint dashed rounded outline, kind 1 draws diagonal stripes,
 * kinds 3 and 4 draw dashed outlines with other corner rules, and kind 2 and any other value fill
 * the area with a radial glow. The single argument arrives as Any and is treated as the DrawScope
 * to paint on; the result is always Unit.
 */
package app.family

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import app.ui2.Dimens

/**
 * Fits an (Any) -> Any slot, so the caller must pass a DrawScope; anything else fails the cast
 * below with ClassCastException.
 */
class BackgroundDrawer(val color: Color, val kind: Int) : (Any) -> Any {
    override fun invoke(param: Any): Any {
        val d = param as DrawScope
        with(d) {
            when (kind) {
                0 -> {
                    // The shared corner size is turned into pixels through the scope's density, so
                    // the outline follows screen density.
                    val corner = Dimens.cornerRadius.toPx()
                    // A 1.5dp stroke at 60% of the color's alpha, with 6dp dashes and 5dp gaps.
                    drawRoundRect(
                        color.copy(alpha = 0.6f),
                        cornerRadius = CornerRadius(corner, corner),
                        style = Stroke(1.5.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 5.dp.toPx())))
                    )
                }
                1 -> {
                    // diagonal stripes across the whole area
                    var startX = -size.height
                    // Each line runs 45 degrees from the bottom at startX to the top at startX +
                    // height, and starting at -height makes the first line reach the top-left
                    // corner. For example, height 40 and width 100 give startX -40, -24, ..., 88,
                    // which is nine lines.
                    while (startX < size.width) {
                        drawLine(
                            color.copy(alpha = 0.12f),
                            start = Offset(startX, size.height),
                            end = Offset(startX + size.height, 0f),
                            strokeWidth = 4f
                        )
                        // Spacing and stroke width are raw pixels, not dp, so the stripes look
                        // denser on high-density screens.
                        startX += 16f
                    }
                }
                2 -> {
                    // The glow's center sits at the horizontal middle, 5% of the height above the
                    // top edge, with a radius of 1.3 times the width, fading from the color to
                    // transparent.
                    drawRect(
                        brush = Brush.radialGradient(
                            listOf(
                                color,
                                Color.Transparent
                            ),
                            center = Offset(size.width / 2, -size.height * 0.05f),
                            radius = size.width * 1.3f
                        )
                    )
                }
                3 -> {
                    // The corner radius grows with width: a 200px-wide area gets 54px corners. The
                    // dash lengths are raw pixels.
                    val radius = size.width * 0.27f
                    drawRoundRect(
                        color,
                        cornerRadius = CornerRadius(radius, radius),
                        style = Stroke(1.5.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f)))
                    )
                }
                4 -> {
                    // The corners are a fixed 14dp whatever the size.
                    val radius = 14.dp.toPx()
                    drawRoundRect(
                        color,
                        cornerRadius = CornerRadius(radius, radius),
                        style = Stroke(1.2.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f)))
                    )
                }
                else -> {
                    // Unknown kinds draw the same glow as kind 2.
                    drawRect(
                        brush = Brush.radialGradient(
                            listOf(
                                color,
                                Color.Transparent
                            ),
                            center = Offset(size.width / 2, -size.height * 0.05f),
                            radius = size.width * 1.3f
                        )
                    )
                }
            }
        }
        return Unit
    }
}
