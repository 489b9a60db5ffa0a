/*
 * Lays children left to right, wrapping to a new row when the next one would pass the content
 * width, with gap between items and between rows. Measure and layout run the same wrapping
 * arithmetic, so the placed rows match the reported size as long as layout gets the measured
 * width.
 */
package one.messaging.chatkit

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Minimal wrapping flow layout. */
internal class SnippetFlowLayout(context: Context, private val gap: Int) : ViewGroup(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val limit = MeasureSpec.getSize(widthMeasureSpec).let {
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else it
        } - paddingLeft - paddingRight
        var x = 0; var y = 0; var rowH = 0; var widest = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            c.measure(
                MeasureSpec.makeMeasureSpec(limit.coerceAtLeast(0), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            )
            // Wraps only when the row already holds something, so a child wider than the limit
            // still gets a row of its own. With limit 100, gap 8 and widths 40, 40, 40, the third
            // child starts row two.
            if (x > 0 && x + c.measuredWidth > limit) { x = 0; y += rowH + gap; rowH = 0 }
            x += c.measuredWidth + gap
            widest = maxOf(widest, x - gap)
            rowH = maxOf(rowH, c.measuredHeight)
        }
        setMeasuredDimension(
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else paddingLeft + widest + paddingRight,
            y + rowH + paddingTop + paddingBottom,
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val limit = (r - l) - paddingLeft - paddingRight
        var x = 0; var y = 0; var rowH = 0
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (x > 0 && x + c.measuredWidth > limit) { x = 0; y += rowH + gap; rowH = 0 }
            // In RTL, x is mirrored inside the content box, so the first 40-wide child at limit
            // 100 lands at 60.
            val ox = paddingLeft + (if (rtl) limit - x - c.measuredWidth else x)
            c.layout(ox, paddingTop + y, ox + c.measuredWidth, paddingTop + y + c.measuredHeight)
            x += c.measuredWidth + gap
            rowH = maxOf(rowH, c.measuredHeight)
        }
    }
}
