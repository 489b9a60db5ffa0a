package app.onboarding.model

import android.os.SystemClock

class HoverTask(
    private val view: ComposeOwner,
    private val kind: Int
) : () -> Any? {

    /**
     * Kind 0 handles a hover on the last motion event; any other kind returns
     * ComposeOwner.stateOf(view).
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val owner = view
            val event = owner.lastMotionEvent
            // With no recorded event, nothing is posted.
            if (event != null) {
                val action = event.actionMasked
                // 9 = ACTION_HOVER_ENTER, 7 = ACTION_HOVER_MOVE
                if (action == 9 || action == 7) {
                    owner.lastHoverTime = SystemClock.uptimeMillis()
                    owner.post(owner.hoverRunnable)
                }
            }
            Unit
        }
        else -> ComposeOwner.stateOf(view)
    }
}
