/*
 * Keeps one slot of a shared status-draft list in step with an edit field, writing each text
 * change into that slot and then notifying the owner.
 */
package one.sozv.chatkit

import android.text.Editable
import android.text.TextWatcher
import one.messaging.chatkit.NativeDirectChatActivity

class StatusDraftTextWatcher(
    private val statusDrafts: MutableList<NativeDirectChatActivity.PendingSecureTaskStatusDraft>,
    private val index: Int,
    private val onDraftsChanged: () -> Unit,
) : TextWatcher {
    override fun beforeTextChanged(value: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(value: CharSequence?, start: Int, before: Int, count: Int) {
        // The index is fixed at construction, so a change is dropped if the list has since shrunk
        // below it.
        if (index !in statusDrafts.indices) return
        // Null text is stored as an empty string.
        statusDrafts[index] = statusDrafts[index].copy(value?.toString().orEmpty())
        onDraftsChanged()
    }

    override fun afterTextChanged(value: Editable?) = Unit
}
