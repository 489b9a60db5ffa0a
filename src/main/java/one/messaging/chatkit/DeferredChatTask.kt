/*
 * Defers one of three NativeDirectChatActivity actions as a no-argument function, keeping their
 * inputs in four loosely typed slots until invoke runs. Each public constructor fixes the kind and
 * the slot layout, and the private primary constructor keeps kind within 0, 1 and 2.
 */
package one.messaging.chatkit



import kotlin.jvm.internal.Ref

class DeferredChatTask private constructor(
    val kind: Int,
    val activity: NativeDirectChatActivity,
    val value: Any?,
    val callback: Any?,
    val member: Any?,
    val label: Any?
) : () -> Any? {
    /**
     * This is kind 2, where value and callback may be null and are passed on as a nullable Int and
     * Long.
     */
    constructor(
        label: String,
        value: Int?,
        activity: NativeDirectChatActivity,
        callback: Long?,
        member: Ref.ObjectRef<Any?>
    ) : this(2, activity, value, callback, member, label)

    /**
     * This is kind 1, where member and label hold zero-argument functions that are passed to
     * runListAction without being called here.
     */
    constructor(
        value: Ref.ObjectRef<Any?>,
        callback: List<*>,
        activity: NativeDirectChatActivity,
        member: () -> Any?,
        label: () -> Any?
    ) : this(1, activity, value, callback, member, label)

    constructor(
        activity: NativeDirectChatActivity,
        snapshot: NativeDirectChatScreenSnapshot,
        callback: (Any?) -> Any?,
        member: NativeDirectChatActivity.GroupMember,
        label: String
    ) : this(0, activity, snapshot, callback, member, label)

    /**
     * Each branch casts the slots back and reorders them for its target, so that runMessageAction,
     * for instance, receives label first.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> NativeDirectChatActivity.onGroupMemberAction(
                activity,
                value as NativeDirectChatScreenSnapshot,
                callback as (Any?) -> Any?,
                member as NativeDirectChatActivity.GroupMember,
                label as String
            )

            1 -> NativeDirectChatActivity.runListAction(
                value as Ref.ObjectRef<Any?>,
                callback as List<*>,
                activity,
                member as () -> Any?,
                label as () -> Any?
            )

            else -> NativeDirectChatActivity.runMessageAction(
                label as String,
                value as Int?,
                activity,
                callback as Long?,
                member as Ref.ObjectRef<Any?>
            )
        }
    }
}
