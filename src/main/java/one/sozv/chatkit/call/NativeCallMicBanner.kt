/*
 * Builds the mic banner's rounded-rectangle background with an optional stroke, and converts dp to
 * whole pixels, rounding half up.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.graphics.drawable.GradientDrawable

internal fun micPill(
    fill: Int,
    cornerPx: Float,
    strokeColor: Int? = null,
    strokeDp: Int = 0,
): GradientDrawable {
    val d = GradientDrawable()
    d.shape = GradientDrawable.RECTANGLE
    d.cornerRadius = cornerPx
    d.setColor(fill)
    // The stroke is added only when a color is given and the width is positive.
    if (strokeColor != null && strokeDp > 0) d.setStroke(strokeDp, strokeColor)
    return d
}

/** Converts dp to rounded pixels. */
internal fun micPx(context: Context, dp: Float): Int =
    (dp * context.resources.displayMetrics.density + 0.5f).toInt()
