/*
 * When a dialog is dismissed, calls NativeDirectChatActivity.showContactProfile with the captured
 * activity, the captured dialog and the DialogInterface that Android reports as dismissed.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.content.DialogInterface;

public final class ChatDialogDismissListener implements DialogInterface.OnDismissListener {
    public final NativeDirectChatActivity activity;
    public final Dialog dialog;

    public ChatDialogDismissListener(Dialog dialog, NativeDirectChatActivity nativeDirectChatActivity) {
        this.activity = nativeDirectChatActivity;
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        NativeDirectChatActivity.showContactProfile(this.activity, this.dialog, dialogInterface);
    }
}
