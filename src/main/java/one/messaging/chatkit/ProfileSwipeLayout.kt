/*
 * Turns a horizontal finger drag across the panel into a one-step swipe callback. Interception
 * watches the gesture from its down event. Once it claims the stream, the rest arrives in
 * onTouchEvent, which decides on lift using the down position stored earlier. Both methods share
 * the dragging flag, which is cleared on up or cancel.
 */
package one.messaging.chatkit

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * Swipe left/right across the panel: a left swipe reports 1, a right swipe -1.
 * Intercepts only once a horizontal drag passes the touch slop, so taps still reach
 * the children.
 */
@SuppressLint("ViewConstructor")
class ProfileSwipeLayout(
    context: Context,
    private val thresholdPx: Int,
    private val onSwipe: (Int) -> Unit,
) : LinearLayout(context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // Claims the gesture only for a clearly sideways drag: with a slop of 16, dx 30
                // and dy 20 qualifies (30 > 24), while dx 30 and dy 26 does not.
                if (!dragging && abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.2f) {
                    dragging = true
                    // Stops an enclosing scroller from taking the drag away mid-swipe.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                return true
            }
            // Commit the swipe on lift, not mid-drag.
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // A drag past the slop but short of thresholdPx fires nothing: with 120 px, dx -80
                // is dropped and dx -150 reports 1.
                if (dragging || abs(dx) >= thresholdPx) {
                    when {
                        dx <= -thresholdPx -> onSwipe(1)
                        dx >= thresholdPx -> onSwipe(-1)
                    }
                }
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return true
    }
}
