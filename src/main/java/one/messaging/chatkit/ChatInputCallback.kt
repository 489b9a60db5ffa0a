package one.messaging.chatkit

import android.app.Dialog
import android.view.KeyEvent
import android.widget.EditText
import android.widget.FrameLayout
import functions.Callback
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.internal.v_2
import kotlin.jvm.internal.w_2
import kotlin.jvm.internal.x_2

/**
 * Fields are shared across kinds. The list slot accepts a Dialog or a FrameLayout, because both
 * implement KeyEvent.Callback.
 */
class ChatInputCallback private constructor(
    val kind: Int,
    val activity: NativeDirectChatActivity,
    val layout: Any?,
    val input: Any?,
    val state: Serializable?,
    val list: KeyEvent.Callback?
) : Callback {

    /**
     * Kind 1 stores the input in layout, state in input, the items in state and the dialog in
     * list.
     */
    constructor(
        dialog: Dialog,
        input: EditText,
        items: ArrayList<*>,
        state: w_2,
        activity: NativeDirectChatActivity
    ) : this(1, activity, input, state, items, dialog)

    /**
     * Kind 0 stores index in layout, the items in input, state in state and the frame in list.
     * This requires x_2 to be Serializable.
     */
    constructor(
        index: v_2,
        items: List<*>,
        state: x_2,
        activity: NativeDirectChatActivity,
        layout: FrameLayout
    ) : this(0, activity, index, items, state, layout)

    override fun invoke(value: Any?): Any? {
        // Kind 0 expects an Int value and kind 1 expects a String. A null fails either cast.
        return when (kind) {
            0 -> NativeDirectChatActivity.onFrameIndex(
                layout as v_2,
                input as List<*>,
                state as x_2,
                activity,
                list as FrameLayout,
                value as Int
            )

            else -> NativeDirectChatActivity.onDialogInputText(
                activity,
                layout as EditText,
                input as w_2,
                state as ArrayList<*>,
                list as Dialog,
                value as String
            )
        }
    }
}
