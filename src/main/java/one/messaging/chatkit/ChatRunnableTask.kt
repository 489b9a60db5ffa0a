/*
 * A Runnable that defers one of three NativeDirectChatActivity actions using the captured values;
 * kind, fixed at construction, chooses the action and how first, second and third are cast.
 */
package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import java.io.Serializable

class ChatRunnableTask : Runnable {
    val kind: Int
    val first: Any?
    val activity: NativeDirectChatActivity
    val second: Any?
    val third: Any?
    val flag: Boolean

    /**
     * Sets kind 0, with first as the Ref.BooleanRef ref, second as the next Runnable and third as the
     * callback.
     */
    constructor(ref: Ref.BooleanRef, activity: NativeDirectChatActivity, next: Runnable, callback: Function1<*, *>, flag: Boolean) {
        kind = 0
        this.first = ref
        this.activity = activity
        this.second = next
        this.third = callback
        this.flag = flag
    }

    /**
     * The caller picks kind, and text always lands in third, so kind 0 here would make run cast a
     * String to Function1 and throw ClassCastException.
     */
    constructor(activity: NativeDirectChatActivity, first: Any?, second: Any?, text: String, flag: Boolean, kind: Int) {
        this.kind = kind
        this.activity = activity
        this.first = first
        this.second = second
        this.third = text
        this.flag = flag
    }

    override fun run() {
        when (kind) {
            0 -> NativeDirectChatActivity.runCompatWithAck(first as Ref.BooleanRef, activity, second as Runnable, third as Function1<*, *>, flag)
            // Kind 1 expects first to be Serializable and second a Function0; any kind above 1
            // expects a snapshot and a String.
            1 -> NativeDirectChatActivity.toggleChatMuteFor(activity, first as Serializable, second as Function0<*>, third as String, flag)
            else -> NativeDirectChatActivity.handleSnapshotAction(activity, first as NativeDirectChatScreenSnapshot, second as String, third as String, flag)
        }
    }
}
