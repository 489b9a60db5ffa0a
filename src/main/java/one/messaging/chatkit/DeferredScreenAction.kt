/*
 * Defers one of three snapshot actions on NativeDirectChatActivity, each receiving the same
 * activity, snapshot and holder. Kind 0 picks the primary action, kind 1 the secondary and any
 * other value the default.
 */
package one.messaging.chatkit


import kotlin.jvm.internal.Ref

class DeferredScreenAction(
    val activity: NativeDirectChatActivity,
    val snapshot: NativeDirectChatScreenSnapshot,
    val state: Ref.ObjectRef<Any?>,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> NativeDirectChatActivity.runPrimarySnapshotAction(activity, snapshot, state)
            1 -> NativeDirectChatActivity.runSecondarySnapshotAction(activity, snapshot, state)
            else -> NativeDirectChatActivity.runDefaultSnapshotAction(activity, snapshot, state)
        }
    }
}
