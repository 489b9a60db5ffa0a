package one.messaging.chatkit

import functions.Action
import functions.Callback
import kotlin.jvm.internal.x_2

/**
 * One Action class for three call shapes. Each public constructor fixes the kind, so a field's
 * type depends on the kind.
 */
class DeferredChatTask private constructor(
    val kind: Int,
    val activity: NativeDirectChatActivity,
    val value: Any?,
    val callback: Any?,
    val member: Any?,
    val label: Any?
) : Action {
    /**
     * Kind 2. The constructor parameter order differs from the field order, and the value and
     * callback may be null.
     */
    constructor(
        label: String,
        value: Int?,
        activity: NativeDirectChatActivity,
        callback: Long?,
        member: x_2
    ) : this(2, activity, value, callback, member, label)

    /**
     * Kind 1. Here callback holds the list, and member and label hold two Actions.
     */
    constructor(
        value: x_2,
        callback: List<*>,
        activity: NativeDirectChatActivity,
        member: Action,
        label: Action
    ) : this(1, activity, value, callback, member, label)

    /**
     * Kind 0. The value field holds the snapshot.
     */
    constructor(
        activity: NativeDirectChatActivity,
        snapshot: NativeDirectChatScreenSnapshot,
        callback: Callback,
        member: NativeDirectChatActivity.GroupMember,
        label: String
    ) : this(0, activity, snapshot, callback, member, label)

    /**
     * The casts only hold because the private constructor cannot be called directly. A new kind
     * needs both a constructor and a branch here.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> NativeDirectChatActivity.onGroupMemberAction(
                activity,
                value as NativeDirectChatScreenSnapshot,
                callback as Callback,
                member as NativeDirectChatActivity.GroupMember,
                label as String
            )

            1 -> NativeDirectChatActivity.runListAction(
                value as x_2,
                callback as List<*>,
                activity,
                member as Action,
                label as Action
            )

            else -> NativeDirectChatActivity.runMessageAction(
                label as String,
                value as Int?,
                activity,
                callback as Long?,
                member as x_2
            )
        }
    }
}
