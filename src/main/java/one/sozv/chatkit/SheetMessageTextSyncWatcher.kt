/*
 * On every edit, passes the sheet's current message text to the activity's static sync step, along
 * with the activity and the send button. The before and after hooks do nothing.
 */
package one.sozv.chatkit

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import one.messaging.chatkit.NativeDirectChatActivity

/** Passes the attachment-sheet message text on while typing in [NativeDirectChatActivity.showAttachmentOptions]. */
class SheetMessageTextSyncWatcher(
    private val activity: NativeDirectChatActivity,
    private val sheetSendButton: FrameLayout,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // A null text becomes an empty string before it is passed on.
        NativeDirectChatActivity.showAttachmentOptionsSyncSheetMessageText(activity, sheetSendButton, text?.toString().orEmpty())
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
