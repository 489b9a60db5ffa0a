/*
 * Click listener that binds one chat attachment to the activity. On each click it passes both,
 * plus the clicked view, to the open, save, share or remove handler chosen by kind.
 */
package one.messaging.chatkit;

import android.view.View;

public final class AttachmentClickListener2 implements View.OnClickListener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatActivity.ChatAttachment attachment;

    /**
     * Kind is the last parameter: 0 opens, 1 saves, 2 shares, and any other value removes.
     */
    public AttachmentClickListener2(NativeDirectChatActivity activity, NativeDirectChatActivity.ChatAttachment attachment, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.onAttachmentOpenClick(this.activity, this.attachment, view);
                return;
            case 1:
                NativeDirectChatActivity.onAttachmentSaveClick(this.activity, this.attachment, view);
                return;
            case 2:
                NativeDirectChatActivity.onAttachmentShareClick(this.activity, this.attachment, view);
                return;
            // Removal is the fallback, so an unexpected kind sends the click to the remove handler
            // rather than doing nothing.
            default:
                NativeDirectChatActivity.onAttachmentRemoveClick(this.activity, this.attachment, view);
        }
    }
}
