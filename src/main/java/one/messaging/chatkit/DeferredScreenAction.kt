package one.messaging.chatkit

import functions.Action
import kotlin.jvm.internal.x_2

/**
 * Runs one of three snapshot actions on the activity. The kind picks which one.
 */
class DeferredScreenAction(
    val activity: NativeDirectChatActivity,
    val snapshot: NativeDirectChatScreenSnapshot,
    val state: x_2,
    val kind: Int
) : Action {
    override fun invoke(): Any? {
        // Kind 0 is primary and 1 is secondary. Any other value falls through to the default
        // action.
        return when (kind) {
            0 -> NativeDirectChatActivity.runPrimarySnapshotAction(activity, snapshot, state)
            1 -> NativeDirectChatActivity.runSecondarySnapshotAction(activity, snapshot, state)
            else -> NativeDirectChatActivity.runDefaultSnapshotAction(activity, snapshot, state)
        }
    }
}
