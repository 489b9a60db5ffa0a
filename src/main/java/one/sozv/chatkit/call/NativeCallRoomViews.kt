package one.sozv.chatkit.call

import android.content.Context
import android.graphics.drawable.GradientDrawable

/**
 * Shared drawing helpers for the native call and room views.
 */

internal fun dpf(context: Context, dp: Float): Int =
    (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** First character of the trimmed name in upper case, or "?" for a blank name. */
fun nativeRoomInitial(name: String): String =
    name.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "?"

/**
 * A stroke is drawn only when a color is given and the width is positive. Otherwise the oval is
 * fill only.
 */
internal fun oval(color: Int, strokeColor: Int? = null, strokeWidth: Int = 0) =
    GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        if (strokeColor != null && strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }

/**
 * As with oval, a missing stroke color or a zero width gives a plain filled rectangle.
 */
internal fun roundRect(
    color: Int,
    radius: Float,
    strokeColor: Int? = null,
    strokeWidth: Int = 0,
) = GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = radius
    setColor(color)
    if (strokeColor != null && strokeWidth > 0) setStroke(strokeWidth, strokeColor)
}
