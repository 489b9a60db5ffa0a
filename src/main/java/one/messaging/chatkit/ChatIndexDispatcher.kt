/*
 * Routes an Int index and the shared holder to the primary state handler when kind is 0, otherwise
 * to the secondary one.
 */
package one.messaging.chatkit


import kotlin.jvm.internal.Ref

class ChatIndexDispatcher(
    val target: Ref.ObjectRef<Any?>,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        val n = index as Int
        return when (kind) {
            0 -> NativeDirectChatActivity.onStateIndexPrimary(target, n)
            else -> NativeDirectChatActivity.onStateIndexSecondary(target, n)
        }
    }
}
