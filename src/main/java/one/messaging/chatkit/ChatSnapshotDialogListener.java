/*
 * Handles a dialog button press by forwarding the captured activity and snapshot, plus the dialog
 * and the pressed button index, to one of two NativeDirectChatActivity confirmation handlers.
 */
package one.messaging.chatkit;

import android.content.DialogInterface;

public final class ChatSnapshotDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatScreenSnapshot snapshot;

    public ChatSnapshotDialogListener(int i, NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatScreenSnapshot nativeDirectChatScreenSnapshot) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.snapshot = nativeDirectChatScreenSnapshot;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 reaches confirmDeleteGroup$lambda$20, and any other value, not just 1, reaches
        // confirmDeleteContact$lambda$21. The button index i is passed through without checking
        // which button was pressed.
        if (this.kind != 0) {
            NativeDirectChatActivity.confirmDeleteContact$lambda$21(this.activity, this.snapshot, dialogInterface, i);
        } else {
            NativeDirectChatActivity.confirmDeleteGroup$lambda$20(this.activity, this.snapshot, dialogInterface, i);
        }
    }
}
