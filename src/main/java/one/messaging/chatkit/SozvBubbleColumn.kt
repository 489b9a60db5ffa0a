package one.messaging.chatkit

import android.content.Context
import android.widget.LinearLayout

/**
 * A vertical [LinearLayout] column whose width, when not fixed by its parent, is
 * resolved by [SozvBubbleWidth] from its children's measured widths. MATCH_PARENT
 * children are measured under the [maxStretchWidth] cap; the other children under
 * the full available width.
 */
public class SozvBubbleColumn public constructor(context: Context) : LinearLayout(context) {

    /** Width cap for MATCH_PARENT children. */
    public var maxStretchWidth: Int = Int.MAX_VALUE
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    init {
        orientation = VERTICAL
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With a fixed width there is nothing to resolve.
        if (widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // With no parent limit, Int.MAX_VALUE / 4 (536,870,911) stays within the 30 bits a
        // MeasureSpec keeps for size and leaves room to add padding and margins without
        // overflowing.
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE / 4
        else MeasureSpec.getSize(widthMeasureSpec)
        val paddingSum = paddingLeft + paddingRight
        val childMax = (maxWidth - paddingSum).coerceAtLeast(0)
        // For example, maxWidth 800, maxStretchWidth 600 and padding 32 give MATCH_PARENT children
        // 568 and the others 768, before margins.
        val childMaxCapped = (minOf(maxWidth, maxStretchWidth) - paddingSum).coerceAtLeast(0)
        val stretchWidths = ArrayList<Int>()
        val ownWidths = ArrayList<Int>()
        var i = 0
        while (i < childCount) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                val params = child.layoutParams as LinearLayout.LayoutParams
                val margins = params.leftMargin + params.rightMargin
                val childWidthSpec = when {
                    params.width >= 0 -> MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    // MATCH_PARENT children: never more than the stretch-capped width.
                    params.width == LayoutParams.MATCH_PARENT ->
                        MeasureSpec.makeMeasureSpec((childMaxCapped - margins).coerceAtLeast(0), MeasureSpec.AT_MOST)
                    else -> MeasureSpec.makeMeasureSpec((childMax - margins).coerceAtLeast(0), MeasureSpec.AT_MOST)
                }
                // This pass only gathers widths; super.onMeasure measures the children again with
                // the real height spec.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                // MATCH_PARENT widths are resolved under the stretch cap, the others as they are.
                val childWidth = child.measuredWidth + margins
                if (params.width == LayoutParams.MATCH_PARENT) stretchWidths.add(childWidth) else ownWidths.add(childWidth)
            }
            i++
        }
        val height = MeasureSpec.makeMeasureSpec(
            SozvBubbleWidth.resolve(stretchWidths.toIntArray(), ownWidths.toIntArray(), paddingSum, maxWidth, maxStretchWidth),
            MeasureSpec.EXACTLY,
        )
        // The resolved width goes in as EXACTLY, so MATCH_PARENT children stretch to it.
        super.onMeasure(height, heightMeasureSpec)
    }
}
