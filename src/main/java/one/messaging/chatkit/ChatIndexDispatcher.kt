package one.messaging.chatkit

import functions.Callback
import kotlin.jvm.internal.x_2

class ChatIndexDispatcher(
    val target: x_2,
    val kind: Int
) : Callback {
    /**
     * The value must be a non-null Int. Kind 0 goes to the primary handler and any other kind to
     * the secondary.
     */
    override fun invoke(index: Any?): Any? {
        val n = index as Int
        return when (kind) {
            0 -> NativeDirectChatActivity.onStateIndexPrimary(target, n)
            else -> NativeDirectChatActivity.onStateIndexSecondary(target, n)
        }
    }
}
