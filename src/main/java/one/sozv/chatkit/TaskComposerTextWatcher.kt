/*
 * Handles each edit of the task text by running four activity steps in a fixed order. The other
 * TextWatcher hooks are empty.
 */
package one.sozv.chatkit

import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import one.messaging.chatkit.NativeDirectChatActivity

/** Keeps the task draft text, the sheet send button and the composer actions in sync while typing. */
class TaskComposerTextWatcher(
    private val activity: NativeDirectChatActivity,
    private val sheetSendButton: FrameLayout,
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Draft defaults are ensured before the text is stored or any button state is refreshed.
        NativeDirectChatActivity.showAttachmentOptionsEnsureTaskDraftDefaults(activity)
        activity.pendingSecureTaskText = text?.toString().orEmpty()
        NativeDirectChatActivity.showAttachmentOptionsUpdateSheetSendButton(sheetSendButton, activity)
        // Composer actions are refreshed last, after the draft text and the sheet button.
        activity.updateComposerActionState()
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
