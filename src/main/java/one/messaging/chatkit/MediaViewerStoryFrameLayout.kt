/*
 * Turns touches over a media viewer into navigation callbacks: horizontal swipes change direction,
 * and taps are split into edge zones for groups and inner halves for items. A gesture whose down
 * event a child accepted is passed through to the children whole. The down position is kept in raw
 * screen coordinates and is cleared on cancel.
 */
package one.messaging.chatkit

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

internal class MediaViewerStoryFrameLayout(
    context: Context,
    private val onSwipeLeft: () -> Unit,
    private val onSwipeRight: () -> Unit,
    private val onTapPreviousItem: () -> Unit,
    private val onTapNextItem: () -> Unit,
    private val onTapPreviousGroup: () -> Unit,
    private val onTapNextGroup: () -> Unit,
) : FrameLayout(context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    /**
     * With a touch slop of 8 px, a swipe must travel more than 48 px horizontally.
     */
    private val minSwipeDistance = touchSlop * 6f

    private var downHandledByChild: Boolean = false
    private var downX: Float = 0f
    private var downY: Float = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                // True is returned even when no child takes the down, so this layout keeps
                // receiving the rest of the gesture.
                downHandledByChild = super.dispatchTouchEvent(event)
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (downHandledByChild) {
                    downHandledByChild = false
                    return super.dispatchTouchEvent(event)
                }
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // The move must also be mostly horizontal. For example, dx = -60 and dy = 40 with
                // slop 8 gives 60 > 48 and 60 > 50, so it is a left swipe.
                if (abs(dx) > minSwipeDistance && abs(dx) > abs(dy) * 1.25f) {
                    if (dx < 0) onSwipeLeft.invoke() else onSwipeRight.invoke()
                    return true
                }
                // Movement past 2.2 times the slop that is not a swipe goes to the children and is
                // not treated as a tap.
                if (abs(dx) > touchSlop * 2.2f || abs(dy) > touchSlop * 2.2f) {
                    return super.dispatchTouchEvent(event)
                }
                val topTapBlockedHeight = resources.displayMetrics.density * 132f
                val bottomTapBlockedHeight = resources.displayMetrics.density * 148f
                // Taps within 132 dp of the top or 148 dp of the bottom are not used for
                // navigation. Note that this check uses view-local y, while the swipe uses raw
                // coordinates.
                if (event.y < topTapBlockedHeight || event.y > height - bottomTapBlockedHeight) {
                    return super.dispatchTouchEvent(event)
                }
                // Outer edge zones switch groups, the inner halves switch items.
                val tapZone = max(width * 0.18f, resources.displayMetrics.density * 58f)
                when {
                    event.x <= tapZone -> onTapPreviousGroup.invoke()
                    event.x >= width - tapZone -> onTapNextGroup.invoke()
                    event.x < width / 2f -> onTapPreviousItem.invoke()
                    else -> onTapNextItem.invoke()
                }
                performClick()
                return true
            }
            // Moves are consumed here unless a child owns the gesture, so children never see a
            // drag they did not start.
            MotionEvent.ACTION_MOVE -> return if (downHandledByChild) super.dispatchTouchEvent(event) else true
            MotionEvent.ACTION_CANCEL -> {
                downX = 0f
                downY = 0f
                downHandledByChild = false
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}
