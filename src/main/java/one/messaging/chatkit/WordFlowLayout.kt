/*
 * A ViewGroup that places visible children left to right and starts a new row when the next child
 * would overflow the padded width. It puts hGap between children and vGap between rows. onMeasure
 * and onLayout repeat the same wrapping walk, so any change to the wrapping rule must be made in
 * both, or the placement will disagree with the measured size.
 */
package one.messaging.chatkit

import android.content.Context
import android.view.ViewGroup
import kotlin.math.max

class WordFlowLayout(
    context: Context,
    private val hGap: Int,
    private val vGap: Int
) : ViewGroup(context) {
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == GONE) continue
            // The x > 0 check keeps a child wider than the row on a row of its own instead of
            // wrapping before the first item. Each row is as tall as its tallest child.
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += lineHeight + vGap
                lineHeight = 0
            }
            child.layout(
                paddingLeft + x,
                paddingTop + y,
                paddingLeft + x + child.measuredWidth,
                paddingTop + y + child.measuredHeight
            )
            x += child.measuredWidth + hGap
            lineHeight = max(lineHeight, child.measuredHeight)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        var maxWidth = 0
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == GONE) continue
            // Children are capped at the available width but may take any height they need.
            child.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += lineHeight + vGap
                lineHeight = 0
            }
            x += child.measuredWidth + hGap
            // Subtracting hGap drops the trailing gap. For example, two 40 px children with hGap 8
            // leave x at 96 and a row width of 88.
            maxWidth = max(maxWidth, x - hGap)
            lineHeight = max(lineHeight, child.measuredHeight)
        }
        // The height is the last row's top plus that row's height. With no visible children, both
        // width and height come from padding alone.
        setMeasuredDimension(
            resolveSize(maxWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }
}
