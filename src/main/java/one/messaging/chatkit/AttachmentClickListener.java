/*
 * Turns a click on an attachment view into one of two static handlers on the chat activity. Each
 * handler gets the activity, message and attachment captured when the listener was built, plus the
 * clicked view. Kind 0 selects onSecureMediaCardClick and any other kind selects
 * onTranscriptionActionClick.
 */
package one.messaging.chatkit;

import android.view.View;

public final class AttachmentClickListener implements View.OnClickListener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatActivity.ChatMessage message;
    public final NativeDirectChatActivity.ChatAttachment attachment;

    public AttachmentClickListener(
        NativeDirectChatActivity activity,
        NativeDirectChatActivity.ChatMessage message,
        NativeDirectChatActivity.ChatAttachment attachment,
        int kind
    ) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                NativeDirectChatActivity.onSecureMediaCardClick(
                    activity,
                    message,
                    attachment,
                    view
                );
                return;
            // Any kind other than 0 lands here, so a click always reaches one of the two handlers.
            default:
                NativeDirectChatActivity.onTranscriptionActionClick(
                    activity,
                    message,
                    attachment,
                    view
                );
        }
    }
}
