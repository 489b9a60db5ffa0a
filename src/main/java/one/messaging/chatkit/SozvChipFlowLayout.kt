/*
 * Places child views in rows that wrap when the next child would overflow the width. onMeasure and
 * onLayout run the same greedy line breaking on measured widths. GONE children take no space, and
 * gap separates both items and rows. Each row can be centered and is mirrored for right-to-left
 * layout.
 */
package one.messaging.chatkit

import android.content.Context
import android.view.ViewGroup
import kotlin.math.max

/** Lays out children in wrapping rows, optionally centered, mirrored for RTL. */
class SozvChipFlowLayout(
    context: Context,
    private val centered: Boolean,
    private val gap: Int,
) : ViewGroup(context) {

    public override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        val widthSpec = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth =
            when (widthMode) {
                MeasureSpec.EXACTLY,
                MeasureSpec.AT_MOST,
                -> widthSpec
                else -> Int.MAX_VALUE
            }
        // When the width is bounded, children are measured AT_MOST that width; when it is
        // unbounded, UNSPECIFIED with size 0 is used.
        val childWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth.takeIf { it != Int.MAX_VALUE } ?: 0, if (maxWidth == Int.MAX_VALUE) MeasureSpec.UNSPECIFIED else MeasureSpec.AT_MOST)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = 0
        var maxLineWidth = 0

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child.visibility == GONE) {
                continue
            }
            child.measure(childWidthSpec, childHeightSpec)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val spacing = if (lineWidth == 0) 0 else gap
            // A new row starts only when the current row already holds a child, so an oversized
            // child sits alone on its row. With maxWidth 100 and gap 8, widths 50 and 40 give 98
            // and fit; adding a child of 10 gives 106 and wraps.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxWidth) {
                totalHeight += lineHeight + gap
                maxLineWidth = max(maxLineWidth, lineWidth)
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth += spacing + childWidth
                lineHeight = max(lineHeight, childHeight)
            }
        }
        // Closes the last row. With no visible children, both width and height come out as 0.
        maxLineWidth = max(maxLineWidth, lineWidth)
        totalHeight += lineHeight
        // An exact width is reported as given. Otherwise the widest row is reported.
        setMeasuredDimension(
            if (widthMode == MeasureSpec.EXACTLY) widthSpec else maxLineWidth,
            resolveSize(totalHeight, heightMeasureSpec),
        )
    }

    public override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        val availableWidth = right - left
        val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
        var y = 0
        var index = 0
        while (index < childCount) {
            val lineStart = index
            var lineWidth = 0
            var lineHeight = 0
            while (index < childCount) {
                val child = getChildAt(index)
                if (child.visibility == GONE) {
                    index++
                    continue
                }
                val childWidth = child.measuredWidth
                val spacing = if (lineWidth == 0) 0 else gap
                if (lineWidth > 0 && lineWidth + spacing + childWidth > availableWidth) {
                    // index is not advanced, so the child that did not fit becomes the first child
                    // of the next row.
                    break
                }
                lineWidth += spacing + childWidth
                lineHeight = max(lineHeight, child.measuredHeight)
                index++
            }

            // A row wider than the available space gets a negative start and overhangs both sides.
            var x =
                if (centered) {
                    (availableWidth - lineWidth) / 2
                } else {
                    0
                }
            for (childIndex in lineStart until index) {
                val child = getChildAt(childIndex)
                if (child.visibility == GONE) {
                    continue
                }
                val left =
                    if (rtl) {
                        // In RTL, x is measured from the right edge, so the first child of each
                        // row appears rightmost.
                        availableWidth - x - child.measuredWidth
                    } else {
                        x
                    }
                child.layout(left, y, left + child.measuredWidth, y + child.measuredHeight)
                x += child.measuredWidth + gap
            }
            y += lineHeight + gap
        }
    }
}
