/*
 * Turns a view click into a call to one of two static NativeDirectChatActivity handlers, chosen by
 * a kind code fixed at construction. The two public constructors pack their differently typed
 * arguments into the same four generic slots, and onClick casts each slot back to the type its
 * constructor stored. The primary constructor is private, so kind is only ever 0 or 1, and every
 * cast matches what was stored.
 */
package one.messaging.chatkit

import android.app.Dialog
import android.view.View
import android.widget.EditText
import java.io.Serializable

import kotlin.jvm.internal.Ref

/**
 * Both click shapes share these fields. firstArg and secondArg are typed Serializable?, so Ref.LongRef,
 * Ref.ObjectRef<Any?> and ArrayList must all be Serializable to be stored there.
 */
class ChatClickHandler private constructor(
    val kind: Int,
    val activity: NativeDirectChatActivity,
    val attachment: Any?,
    val firstArg: Serializable?,
    val secondArg: Serializable?,
    val thirdArg: Any?
) : View.OnClickListener {

    /**
     * Kind 1 stores input in attachment, state in firstArg, list in secondArg and dialog in
     * thirdArg.
     */
    constructor(
        dialog: Dialog,
        input: EditText,
        list: ArrayList<*>,
        state: Ref.LongRef,
        activity: NativeDirectChatActivity
    ) : this(1, activity, input, state, list, dialog)

    constructor(
        activity: NativeDirectChatActivity,
        attachment: NativeDirectChatActivity.ChatAttachment,
        firstArg: Ref.ObjectRef<Any?>,
        secondArg: Ref.ObjectRef<Any?>,
        thirdArg: Ref.ObjectRef<Any?>
    ) : this(0, activity, attachment, firstArg, secondArg, thirdArg)

    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> {
                NativeDirectChatActivity.onAttachmentClick(
                    activity,
                    attachment as NativeDirectChatActivity.ChatAttachment,
                    firstArg as Ref.ObjectRef<Any?>,
                    secondArg as Ref.ObjectRef<Any?>,
                    thirdArg as Ref.ObjectRef<Any?>,
                    view
                )
            }

            else -> {
                // Any kind other than 0 lands here, and the arguments are reordered into
                // onDialogInputClick's order, which puts the input before the activity.
                NativeDirectChatActivity.onDialogInputClick(
                    attachment as EditText,
                    activity,
                    firstArg as Ref.LongRef,
                    secondArg as ArrayList<*>,
                    thirdArg as Dialog,
                    view
                )
            }
        }
    }
}
