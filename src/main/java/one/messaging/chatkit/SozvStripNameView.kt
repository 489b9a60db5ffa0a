package one.messaging.chatkit

import android.content.Context
import android.widget.TextView
import kotlin.math.ceil

/**
 * TextView that, when its first line is ellipsized, shrinks its measured width
 * to the laid-out text plus compound padding, so no blank space is left after
 * the ellipsis.
 */
class SozvStripNameView
constructor(
        context: Context,
) : TextView(context) {

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val l = layout ?: return

        // Only shrink when the first line was ellipsized; otherwise keep the
        // default measurement.
        if (l.lineCount == 0 || l.getEllipsisCount(0) == 0) return

        // Rounds up so the last glyph isn't clipped, e.g. 120.3 becomes 121.
        val textWidth = ceil(l.getLineWidth(0)).toInt()
        val desired = textWidth + compoundPaddingLeft + compoundPaddingRight
        // The width only ever shrinks, and never to zero.
        if (desired in 1..<measuredWidth) {
            setMeasuredDimension(desired, measuredHeight)
        }
    }
}
