package one.messaging.chatkit

import o5.a_2
import o5.q_2

/**
 * Listener that forwards its arguments, together with the captured values, to one of
 * two activity handlers chosen by [kind].
 */
internal class ActionCallbackWrapper(
    val activity: NativeDirectChatActivity,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : a_2 {
    override fun call(args: Array<out Any?>) {
        // Kind 0 expects the first set of argument types below, and any other kind the second. A
        // mismatch fails with ClassCastException only when the listener fires.
        when (kind) {
            0 -> activity.emitCompatWithAckAction(
                first as kotlin.jvm.internal.s_2,
                second as ChatUiRunnable,
                third as (Array<out Any?>) -> Unit,
                args,
            )
            else -> activity.attachAgentIfNeededListener(
                first as q_2,
                second as NativeDirectChatScreenSnapshot,
                third as SozvChatAgent,
                args,
            )
        }
    }
}
