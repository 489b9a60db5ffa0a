package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import io.socket.client.Ack
import io.socket.client.Socket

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
) : Ack {
    override fun call(args: Array<out Any?>) {
        // Kind 0 expects the first set of argument types below, and any other kind the second. A
        // mismatch fails with ClassCastException only when the listener fires.
        when (kind) {
            0 -> activity.emitCompatWithAckAction(
                first as Ref.BooleanRef,
                second as ChatUiRunnable,
                third as (Array<out Any?>) -> Unit,
                args,
            )
            else -> activity.attachAgentIfNeededListener(
                first as Socket,
                second as NativeDirectChatScreenSnapshot,
                third as SozvChatAgent,
                args,
            )
        }
    }
}
