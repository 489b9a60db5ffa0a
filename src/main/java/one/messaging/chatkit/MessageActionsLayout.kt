/*
 * Positions a message context overlay inside safe insets plus a 12 dp edge: a full-size backdrop,
 * then a reactions bar, a message preview and an actions panel stacked top to bottom near the
 * message's on-screen anchor. onMeasure sizes the reactions first, then the actions from the
 * height left over, then the preview from what remains. onLayout places the preview at the anchor,
 * or centres the stack when there is none, and then centres the reactions above it and the actions
 * below it on the preview's middle. setSafeInsets changes the insets both passes read and triggers
 * a new layout.
 */
package one.messaging.chatkit

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class MessageActionsLayout(
    context: Context,
    private val backdrop: View,
    private val reactions: View,
    private val preview: View,
    private val actions: View,
    private val anchorOnScreen: Rect?,
    private val alignEnd: Boolean,
) : FrameLayout(context) {
    /**
     * Safe insets in pixels. They stay at zero until setSafeInsets is called.
     */
    private val safe = Rect()
    private val density: Float = context.getResources().getDisplayMetrics().density

    init {
        // Lets children draw outside their bounds.
        clipChildren = false
        // The order children are added sets their drawing order, so the reactions bar, added last,
        // draws above the other views.
        addView(backdrop)
        addView(preview)
        addView(actions)
        addView(reactions)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val totalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val totalHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(totalWidth, totalHeight)

        backdrop.measure(
            MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY),
        )

        val edge = px(12f)
        val gap = px(8f)
        // The available space is clamped at 0, so very large insets cannot produce negative
        // measure specs.
        val availableWidth = max(0, totalWidth - safe.left - safe.right - edge * 2)
        val availableHeight = max(0, totalHeight - safe.top - safe.bottom - edge * 2)

        reactions.measure(
            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        )

        val actionsMinWidth = px(228f)
        val actionsPreferredWidth = px(276f)
        // At density 2 and width 1080 this is min(552, max(456, 912)) = 552. At width 500 it is
        // min(552, max(456, 332)) = 456, and the next line then caps it to the available width.
        val actionsMaxWidth = min(actionsPreferredWidth, max(actionsMinWidth, totalWidth - px(84f)))
        val actionsActualWidth = if (actionsMaxWidth > availableWidth) availableWidth else actionsMaxWidth
        val actionsMaxHeight = px(334f)
        val previewV = px(64f)
        // Space is reserved for the reactions, two gaps and a 64 dp preview. The 120 dp floor on
        // the next line can push the total past the available height on small screens.
        val actionsHeightLimit = min(actionsMaxHeight, availableHeight - reactions.measuredHeight - gap * 2 - previewV)
        val actionsActualHeight = if (actionsHeightLimit < px(120f)) px(120f) else actionsHeightLimit
        actions.measure(
            MeasureSpec.makeMeasureSpec(actionsActualWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(actionsActualHeight, MeasureSpec.AT_MOST),
        )

        // The preview gets whatever height the actions left, but never less than 64 dp. Its width
        // is capped at 86% of the full width.
        val previewActualHeight = availableHeight - reactions.measuredHeight - actions.measuredHeight - gap * 2
        val previewMinHeight = px(64f)
        val previewFinalHeight = if (previewActualHeight < previewMinHeight) previewMinHeight else previewActualHeight
        preview.measure(
            MeasureSpec.makeMeasureSpec(min(availableWidth, (totalWidth * 0.86f).roundToInt()), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(previewFinalHeight, MeasureSpec.AT_MOST),
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val totalWidth = right - left
        val totalHeight = bottom - top
        backdrop.layout(0, 0, totalWidth, totalHeight)

        val edge = px(12f)
        val gap = px(8f)
        val minX = safe.left + edge
        val maxX = totalWidth - safe.right - edge
        val minY = safe.top + edge
        val maxY = totalHeight - safe.bottom - edge

        val reactionsHeight = reactions.measuredHeight
        val previewActualWidth = preview.measuredWidth
        val previewActualHeight = preview.measuredHeight
        val actionsActualHeight = actions.measuredHeight

        // Anchor rectangle translated from screen coordinates into this layout's coordinates.
        val currentLocation = IntArray(2)
        // The anchor is in screen coordinates, so this view's own screen position is subtracted to
        // bring it into local coordinates.
        getLocationOnScreen(currentLocation)
        val anchorOffset = anchorOnScreen?.let {
            Rect(it).also { offset -> offset.offset(-currentLocation[0], -currentLocation[1]) }
        }

        val minPreviewY = minY + reactionsHeight + gap
        val maxPreviewY = maxY - actionsActualHeight - gap - previewActualHeight
        // Both clamps use maxOf, so if the space is too tight for the range, minPreviewY wins.
        // Without an anchor the stack is centred: with minY 12, maxY 1000, gap 8, reactions 50,
        // preview 200 and actions 300, the result is 12 + (988 - 566) / 2 + 58 = 281, which lies
        // inside 70..492.
        val previewFinalY = if (anchorOffset != null) anchorOffset.top.coerceIn(minPreviewY, maxOf(minPreviewY, maxPreviewY))
        else (minY + (maxY - minY - (gap * 2 + reactionsHeight + previewActualHeight + actionsActualHeight)) / 2 + reactionsHeight + gap).coerceIn(minPreviewY, maxOf(minPreviewY, maxPreviewY))

        // With alignEnd, the preview's right edge lines up with the anchor's right edge. Otherwise
        // its left edges line up.
        val finalPreviewX = if (anchorOffset != null && alignEnd) anchorOffset.right - previewActualWidth
        else if (anchorOffset != null) anchorOffset.left
        else if (alignEnd) maxX - previewActualWidth
        else minX
        val previewFinalX = finalPreviewX.coerceIn(minX, maxOf(minX, maxX - previewActualWidth))

        preview.layout(previewFinalX, previewFinalY, previewFinalX + previewActualWidth, previewFinalY + previewActualHeight)

        val previewCenterX = previewFinalX + previewActualWidth / 2

        val reactionsFinalLeft = (previewCenterX - reactions.measuredWidth / 2).coerceIn(minX, maxOf(minX, maxX - reactions.measuredWidth))
        // The reactions sit one gap above the preview but never above minY, so they can overlap
        // the preview when it is pinned near the top.
        val reactionsFinalTop = maxOf(minY, previewFinalY - gap - reactionsHeight)
        reactions.layout(reactionsFinalLeft, reactionsFinalTop, reactionsFinalLeft + reactions.measuredWidth, reactionsFinalTop + reactionsHeight)

        val actionsFinalLeft = (previewCenterX - actions.measuredWidth / 2).coerceIn(minX, maxOf(minX, maxX - actions.measuredWidth))
        // The actions go one gap below the preview, but are pulled up so they do not run past
        // maxY.
        val actionsFinalTop = minOf(previewFinalY + previewActualHeight + gap, maxOf(minY, maxY - actionsActualHeight))
        actions.layout(actionsFinalLeft, actionsFinalTop, actionsFinalLeft + actions.measuredWidth, actionsFinalTop + actionsActualHeight)
    }

    fun setSafeInsets(left: Int, top: Int, right: Int, bottom: Int) {
        // Identical insets return early, so repeated calls do not trigger layout passes.
        if (safe.left == left && safe.top == top && safe.right == right && safe.bottom == bottom) return
        safe.set(left, top, right, bottom)
        requestLayout()
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest one.
     */
    private fun px(f: Float): Int = (f * density).roundToInt()

    private companion object {
        const val ACTIONS_MAX_DP: Float = 334f
        const val ACTIONS_MIN_DP: Float = 120f
        const val GAP_DP: Float = 8f
        const val EDGE_DP: Float = 12f
        const val PREVIEW_MIN_DP: Float = 64f
    }
}
