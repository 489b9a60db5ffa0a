/*
 * A callback bound to a ComposeOwner: kind 0 records the uptime of the latest hover enter or move
 * event and posts the owner's hover runnable; any other kind returns ComposeOwner.stateOf for the
 * owner.
 */
package app.onboarding.model

import android.os.SystemClock
import android.view.MotionEvent

class HoverTask(
    private val view: ComposeOwner,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val owner = view
            val event = owner.lastMotionEvent
            if (event != null) {
                val action = event.actionMasked
                if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE) {
                    owner.lastHoverTime = SystemClock.uptimeMillis()
                    owner.post(owner.hoverRunnable)
                }
            }
            Unit
        }
        else -> ComposeOwner.stateOf(view)
    }
}
