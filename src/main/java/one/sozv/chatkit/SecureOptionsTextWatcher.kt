/*
 * Copies each edit of the secure-options text into the activity and then refreshes the sheet send
 * button.
 */
package one.sozv.chatkit

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import one.messaging.chatkit.NativeDirectChatActivity

/**
 * Text watcher for the secure options of
 * [NativeDirectChatActivity.showAttachmentOptions].
 */
class SecureOptionsTextWatcher(
    private val activity: NativeDirectChatActivity,
    private val sheetSendButton: FrameLayout,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // A null text is stored as an empty string, never as null.
        activity.pendingSecureTaskText = text?.toString().orEmpty()
        // This runs after the field is written, so anything it reads from that field is current.
        NativeDirectChatActivity.showAttachmentOptionsUpdateSheetSendButton(sheetSendButton, activity)
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
