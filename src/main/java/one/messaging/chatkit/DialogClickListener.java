/*
 * Click listener tied to one dialog. On each click it forwards the dialog and clicked view to
 * NativeDirectChatActivity's confirm, dismiss, cancel or close handler, according to kind.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;

    public DialogClickListener(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.onDialogConfirmClick(this.dialog, view);
                return;
            case 1:
                NativeDirectChatActivity.onDialogDismissClick(this.dialog, view);
                return;
            case 2:
                NativeDirectChatActivity.onDialogCancelClick(this.dialog, view);
                return;
            // Kind 3 and all unmatched values, negative ones included, go to the close handler.
            default:
                NativeDirectChatActivity.onDialogCloseClick(this.dialog, view);
        }
    }
}
