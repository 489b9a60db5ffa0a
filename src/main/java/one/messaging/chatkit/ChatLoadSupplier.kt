/*
 * A zero-argument function object that passes its single shared reference to one of seven static
 * NativeDirectChatActivity functions chosen by kind, and returns that function's result.
 */
package one.messaging.chatkit


import kotlin.jvm.internal.Ref

internal class ChatLoadSupplier(
    private val ref: Ref.ObjectRef<Any?>,
    private val kind: Int
) : () -> Any? {
    // kind selects which activity action is run
    override fun invoke(): Any? {
        // Kinds 0 to 5 each map to one function; every other value, negative included, reaches
        // muteProfileTile2.
        return when (kind) {
            0 -> NativeDirectChatActivity.loadMessagesAction(ref)
            1 -> NativeDirectChatActivity.muteProfileTileState(ref)
            2 -> NativeDirectChatActivity.invokeShowContactProfileTabLambda(ref)
            3 -> NativeDirectChatActivity.renderTaskComposer(ref)
            4 -> NativeDirectChatActivity.loadGroupMembersAction(ref)
            5 -> NativeDirectChatActivity.showGroupProfileAction(ref)
            else -> NativeDirectChatActivity.muteProfileTile2(ref)
        }
    }
}
