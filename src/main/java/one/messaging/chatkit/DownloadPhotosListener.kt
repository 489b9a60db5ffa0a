/*
 * Wraps a dispatch code and two untyped arguments into one no-argument function that, when
 * invoked, casts the arguments and forwards them together with the activity to one of nine static
 * handlers on NativeDirectChatActivity. The secondary constructors only reorder their parameters
 * into the primary one, so the caller must pair each kind with arguments of the types its branch
 * expects.
 */
package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import android.app.Dialog
import android.net.Uri
import android.view.KeyEvent
import android.widget.TextView

/** Runs one of several chat screen callbacks, chosen by [kind], with the two stored arguments. */
internal class DownloadPhotosListener(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val activity: NativeDirectChatActivity,
) : () -> Any? {
    /**
     * The KeyEvent.Callback becomes `first`, so it must be the type expected by the chosen kind's
     * branch, such as a Dialog or TextView for kinds 1, 5 and 6.
     */
    constructor(callback: KeyEvent.Callback, activity: NativeDirectChatActivity, second: Any?, kind: Int) : this(
        kind = kind,
        first = callback,
        second = second,
        activity = activity,
    )

    constructor(activity: NativeDirectChatActivity, second: Any?, flag: Boolean, kind: Int, first: Any?) : this(
        kind = kind,
        first = first,
        second = second,
        activity = activity,
    )

    /**
     * The casts are unchecked until this point, so a kind paired with arguments of the wrong types
     * builds without error and only throws ClassCastException when invoked.
     */
    override fun invoke(): Any? = when (this.kind) {
        0 -> NativeDirectChatActivity.onMemberAction(
            this.activity,
            first as NativeDirectChatScreenSnapshot,
            second as NativeDirectChatActivity.GroupMember,
        )
        1 -> NativeDirectChatActivity.onAttachmentDialogAction(
            first as Dialog,
            this.activity,
            second as NativeDirectChatActivity.ChatAttachment,
        )
        2 -> NativeDirectChatActivity.onMemberListAction(
            this.activity,
            second as NativeDirectChatActivity.GroupMember,
            first as List<*>,
        )
        // Only this branch accepts a null `second`, because it casts to a nullable Int.
        3 -> NativeDirectChatActivity.onMessageAction(
            this.activity,
            first as NativeDirectChatActivity.ChatMessage,
            second as Int?,
        )
        4 -> NativeDirectChatActivity.onUriAction(
            this.activity,
            second as Uri,
            first as NativeDirectChatScreenSnapshot,
        )
        5 -> NativeDirectChatActivity.onTextViewAction(
            first as TextView,
            this.activity,
            second as LinkedHashSet<*>,
        )
        6 -> NativeDirectChatActivity.onDialogListAction(
            first as Dialog,
            this.activity,
            second as List<*>,
        )
        // Any kind outside 0 to 7, including negative values, falls through to the text handler
        // below.
        7 -> NativeDirectChatActivity.onSnapshotListAction(
            this.activity,
            first as NativeDirectChatScreenSnapshot,
            second as List<*>,
        )
        else -> NativeDirectChatActivity.onTextAction(
            this.activity,
            first as String,
            second as Ref.ObjectRef<Any?>,
        )
    }
}
