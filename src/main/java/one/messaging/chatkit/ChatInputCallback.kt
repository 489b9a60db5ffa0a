/*
 * Acts as a one-argument callback that reaches one of two NativeDirectChatActivity handlers,
 * picked by a kind set by whichever public constructor built it. The slots are loosely typed so
 * that both argument shapes fit the same fields, and invoke casts them back. The primary
 * constructor is private, so kind stays at 0 or 1 and the casts line up.
 */
package one.messaging.chatkit

import android.app.Dialog
import android.view.KeyEvent
import android.widget.EditText
import android.widget.FrameLayout

import java.io.Serializable
import java.util.ArrayList


import kotlin.jvm.internal.Ref

class ChatInputCallback private constructor(
    val kind: Int,
    val activity: NativeDirectChatActivity,
    val layout: Any?,
    val input: Any?,
    val state: Serializable?,
    val list: KeyEvent.Callback?
) : (Any?) -> Any? {

    /**
     * Kind 1 stores input in layout, state in input, items in state and dialog in list.
     */
    constructor(
        dialog: Dialog,
        input: EditText,
        items: ArrayList<*>,
        state: Ref.LongRef,
        activity: NativeDirectChatActivity
    ) : this(1, activity, input, state, items, dialog)

    /**
     * Kind 0 stores index in layout, the items in input, state in state and the frame in list.
     * This requires Ref.ObjectRef<Any?> to be Serializable.
     */
    constructor(
        index: Ref.IntRef,
        items: List<*>,
        state: Ref.ObjectRef<Any?>,
        activity: NativeDirectChatActivity,
        layout: FrameLayout
    ) : this(0, activity, index, items, state, layout)

    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // Kind 0 expects an Int value and kind 1 a String, and any other value type throws on
            // the cast.
            0 -> NativeDirectChatActivity.onFrameIndex(
                layout as Ref.IntRef,
                input as List<*>,
                state as Ref.ObjectRef<Any?>,
                activity,
                list as FrameLayout,
                value as Int
            )

            else -> NativeDirectChatActivity.onDialogInputText(
                activity,
                layout as EditText,
                input as Ref.LongRef,
                state as ArrayList<*>,
                list as Dialog,
                value as String
            )
        }
    }
}
