/*
 * Handles a choice in a list dialog by passing the captured list, the activity, the dialog and the
 * chosen position to one of two NativeDirectChatActivity handlers. The constructor's argument
 * order alone decides the handler: list first sets kind 1, activity first sets kind 0.
 */
package one.messaging.chatkit;

import android.content.DialogInterface;

import java.util.List;

public final class ChatDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final List items;
    public final NativeDirectChatActivity activity;

    public ChatDialogClickListener(List list, NativeDirectChatActivity nativeDirectChatActivity) {
        this.kind = 1;
        this.items = list;
        this.activity = nativeDirectChatActivity;
    }

    public ChatDialogClickListener(NativeDirectChatActivity nativeDirectChatActivity, List list) {
        this.kind = 0;
        this.activity = nativeDirectChatActivity;
        this.items = list;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only kind 0 reaches showTranslateOptions$lambda$56; the position i is forwarded without
        // any bounds check against items.
        if (this.kind != 0) {
            NativeDirectChatActivity.onListItemChosen(this.items, this.activity, dialogInterface, i);
        } else {
            NativeDirectChatActivity.showTranslateOptions$lambda$56(this.items, this.activity, dialogInterface, i);
        }
    }
}
