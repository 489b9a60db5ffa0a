/*
 * Small view helpers: a parser that turns **-delimited runs into bold spans, dp-to-pixel rounding,
 * and factories for oval and rounded-rectangle drawables.
 */
package one.sozv.chatkit.call

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable

fun boldMarkdown(text: String): CharSequence {
    val builder = android.text.SpannableStringBuilder()
    var startIndex = 0

    // Each pass consumes one "**" pair, dropping the markers and bolding the text between; "a
    // **b** c" becomes "a b c" with b bold.
    while (true) {
        val openTag = text.indexOf("**", startIndex)
        val closeTag = if (openTag >= 0) text.indexOf("**", openTag + 2) else -1

        // A lone opener with no closer is kept literally, along with the rest of the text.
        if (openTag < 0 || closeTag < 0) {
            builder.append(text.substring(startIndex))
            break
        }

        builder.append(text.substring(startIndex, openTag))

        val boldStart = builder.length
        builder.append(text.substring(openTag + 2, closeTag))
        builder.setSpan(
            android.text.style.StyleSpan(Typeface.BOLD),
            boldStart,
            builder.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )

        startIndex = closeTag + 2
    }

    return builder
}

internal fun Context.px(dp: Float): Int {
    // Adding 0.5 rounds to nearest; 10dp at density 2.625 gives 26.25 + 0.5, truncated to 26.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * The extension also compiles to px(Context, float), so this function needs another JVM name.
 */
@JvmName("pxOf")
internal fun px(context: Context, dp: Float): Int = context.px(dp)

internal fun circle(color: Int): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }
}

internal fun pill(
    color: Int,
    radius: Float,
    strokeColor: Int? = null,
    strokeWidth: Int = 0,
): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radius
        setColor(color)
        // The stroke is added only with a colour and a positive width.
        if (strokeColor != null && strokeWidth > 0) {
            setStroke(strokeWidth, strokeColor)
        }
    }
}
