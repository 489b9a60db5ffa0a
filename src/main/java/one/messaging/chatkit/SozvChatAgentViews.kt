package one.messaging.chatkit

import android.view.View

/** Small view helpers shared by the agent widgets (quick bar, agent header). */
object SozvChatAgentViews {
    /** Readable ink on an accent fill: dark on light accents, white on dark ones. */
    @JvmStatic
    fun onAccent(accent: Int): Int = SozvBubbleInk.INSTANCE.onBubble(accent)

    @JvmStatic
    fun invokeClick(action: () -> Any?, view: View) {
        action()
    }
}
