/*
 * A dialog click listener that routes each click, together with the stored activity and snapshot,
 * to one of two static NativeDirectChatActivity handlers chosen by kind. It casts its two stored
 * values to the types the chosen handler needs.
 */
package one.messaging.chatkit

import android.content.DialogInterface
import android.widget.EditText
import java.io.Serializable
import kotlin.jvm.internal.Ref

internal class ConfirmClickListener(
    private val activity: NativeDirectChatActivity,
    private val snapshot: NativeDirectChatScreenSnapshot,
    private val extra: Serializable,
    private val value: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // Kind 0 needs both extra and value to be Strings. Any other type throws here when
                // the button is clicked, not when the listener is built.
                val ex = extra as String
                val st = value as String
                NativeDirectChatActivity.submitContactReportConfirmed(activity, snapshot, ex, st, dialog, which)
            }
            else -> {
                // Every other kind needs an Ref.ObjectRef<Any?> and an EditText.
                val xRef = extra as Ref.ObjectRef<Any?>
                val field = value as EditText
                NativeDirectChatActivity.onReportContactConfirmed(activity, snapshot, xRef, field, dialog, which)
            }
        }
    }
}
