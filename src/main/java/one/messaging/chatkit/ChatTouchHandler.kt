/*
 * Routes touch events to the message text handler when kind is 0 and to the dictation sheet
 * handler otherwise, returning that handler's result as whether the event was consumed.
 */
package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import android.view.MotionEvent
import android.view.View
import android.widget.TextView



class ChatTouchHandler(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val kind: Int
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // The same Ref holders are passed on every event, so anything the sheet handler stores in
        // them carries over to the next touch.
        return when (kind) {
            0 -> NativeDirectChatActivity.onMessageTextTouch(
                firstArg as NativeDirectChatActivity,
                secondArg as NativeDirectChatActivity.ChatMessage,
                thirdArg as TextView,
                view,
                event
            )
            else -> SozvDictationSheet.onSheetTouch(
                firstArg as Ref.FloatRef,
                secondArg as Ref.BooleanRef,
                thirdArg as SozvDictationSheet,
                view,
                event
            )
        }
    }
}
