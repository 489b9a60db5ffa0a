/*
 * Adapts a view click into a call to NativeDirectChatActivity.onIndexedClick, passing the stored
 * activity, index, holder and clicked view.
 */
package one.messaging.chatkit

import android.view.View
import kotlin.jvm.internal.Ref

class ActivityClickListener(
    val index: Int,
    val value: Ref.ObjectRef<Any?>,
    val activity: NativeDirectChatActivity
) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        NativeDirectChatActivity.onIndexedClick(activity, index, value, view)
    }
}
