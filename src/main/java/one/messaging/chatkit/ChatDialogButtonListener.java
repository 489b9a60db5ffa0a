/*
 * Forwards a view click to one of three NativeDirectChatActivity handlers, passing along the
 * activity and dialog captured at construction together with the clicked view; kind picks the
 * handler.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.view.View;

public final class ChatDialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final Dialog dialog;

    public ChatDialogButtonListener(NativeDirectChatActivity nativeDirectChatActivity, Dialog dialog, int i) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 and 1 each have their own handler; every other value, such as 2 or -1, uses
        // showAttachmentOptions$lambda$47.
        int i = this.kind;
        if (i == 0) {
            NativeDirectChatActivity.showAttachmentOptions$lambda$44(this.activity, this.dialog, view);
        } else if (i == 1) {
            NativeDirectChatActivity.showAttachmentOptions$lambda$45(this.activity, this.dialog, view);
        } else {
            NativeDirectChatActivity.showAttachmentOptions$lambda$47(this.activity, this.dialog, view);
        }
    }
}
