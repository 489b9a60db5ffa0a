/*
 * A Runnable that later calls one of two share-group-invite routines on NativeDirectChatActivity
 * with values captured at construction; kind records which constructor ran and selects the
 * routine.
 */
package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import android.widget.LinearLayout
import android.widget.TextView

class ChatRunnableAction : Runnable {
    val kind: Int
    val ref: Ref.ObjectRef<Any?>
    /**
     * Holds an arbitrary value under kind 0 and the screen snapshot under kind 1.
     */
    val payload: Any?
    val layout: LinearLayout
    /**
     * Holds the extra value under kind 0; under kind 1 it holds the Set of values, which run casts
     * back.
     */
    val extra: Any?
    val activity: NativeDirectChatActivity
    val flag: Boolean
    val keys: LinkedHashSet<*>
    val textView: TextView?

    constructor(ref: Ref.ObjectRef<Any?>, payload: Any?, layout: LinearLayout, extra: Any?, activity: NativeDirectChatActivity, flag: Boolean, keys: LinkedHashSet<*>, textView: TextView?) {
        kind = 0
        this.ref = ref
        this.payload = payload
        this.layout = layout
        this.extra = extra
        this.activity = activity
        this.flag = flag
        this.keys = keys
        this.textView = textView
    }

    /**
     * Takes the same eight values as the first constructor in a different order, so the argument
     * order alone selects kind 1.
     */
    constructor(flag: Boolean, activity: NativeDirectChatActivity, snapshot: NativeDirectChatScreenSnapshot, values: Set<*>, ref: Ref.ObjectRef<Any?>, layout: LinearLayout, keys: LinkedHashSet<*>, textView: TextView?) {
        kind = 1
        this.flag = flag
        this.activity = activity
        this.payload = snapshot
        this.extra = values
        this.ref = ref
        this.layout = layout
        this.keys = keys
        this.textView = textView
    }

    override fun run() {
        when (kind) {
            // Kind 0 forwards payload and extra without casting them.
            0 -> NativeDirectChatActivity.invokeShowShareGroupInviteLambda(ref, payload, layout, extra, activity, flag, keys, textView)
            else -> NativeDirectChatActivity.showShareGroupInviteDialogAction(flag, activity, payload as NativeDirectChatScreenSnapshot, extra as Set<*>, ref, layout, keys, textView)
        }
    }
}
