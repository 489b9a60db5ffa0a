/*
 * Wraps a one-argument callback whose kind picks among seven static handlers (dialogs, composer
 * text, bitmap loads and delegate notifications), passing two captured values and the callback's
 * argument, cast per branch.
 */
package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import android.app.Dialog
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.ImageView

class ChatResultFunction(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    /**
     * Only kind 1 has its own constructor; every other kind comes through the primary one.
     */
    constructor(dialog: Dialog, activity: NativeDirectChatActivity) : this(1, dialog, activity)

    /**
     * Kind 6, or any value outside 0 to 5, falls to the list notification, and an argument of the
     * wrong type throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> NativeDirectChatActivity.onGroupDetailsLoaded(first as Dialog, second as Function1<*, *>, value as NativeDirectChatActivity.GroupDetails)
        1 -> NativeDirectChatActivity.invokeShowTaskComposerLambda(first as Dialog, second as NativeDirectChatActivity, value as String)
        2 -> NativeDirectChatActivity.sendComposerText(first as EditText, second as Ref.ObjectRef<Any?>, value as String)
        3 -> SnippetImages.onBitmapLoaded(first as ImageView, second as String, value as Bitmap)
        4 -> SozvAgentMascotView.onBitmapLoaded(first as SozvAgentMascotView, second as String, value as Bitmap)
        5 -> SozvChatKit.notifyDelegate(first as String, second as String, value as SozvChatDelegate)
        else -> SozvChatKit.notifyDelegateWithList(first as String, second as List<*>, value as SozvChatDelegate)
    }
}
