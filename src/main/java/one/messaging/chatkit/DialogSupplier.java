/*
 * Zero-argument function that passes its captured Dialog to one of eleven static
 * NativeDirectChatActivity methods and returns that method's result. Kind picks the method, and
 * the dialog is its only input.
 */
package one.messaging.chatkit;

import android.app.Dialog;

public final class DialogSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Dialog dialog;

    public DialogSupplier(Dialog dialog, int i) {
        this.kind = i;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        // Kind 0 reaches showDialog$lambda$0, 1 to 4 the showAttachmentOptions variants, 5
        // showForwardDialog$lambda$10, 6 and 7 renderProfileTabAction, and 8 onward
        // addAttachments.
        switch (this.kind) {
            case 0:
                return NativeDirectChatActivity.showDialog$lambda$0(this.dialog);
            case 1:
                return NativeDirectChatActivity.showAttachmentOptions$lambda$37(this.dialog);
            case 2:
                return NativeDirectChatActivity.showAttachmentOptions$lambda$38(this.dialog);
            case 3:
                return NativeDirectChatActivity.showAttachmentOptions$lambda$39(this.dialog);
            case 4:
                return NativeDirectChatActivity.showAttachmentOptions$lambda$40(this.dialog);
            case 5:
                return NativeDirectChatActivity.showForwardDialog$lambda$10(this.dialog);
            case 6:
                return NativeDirectChatActivity.renderProfileTabAction$lambda$7(this.dialog);
            case 7:
                return NativeDirectChatActivity.renderProfileTabAction$lambda$8(this.dialog);
            case 8:
                return NativeDirectChatActivity.addAttachments$lambda$33(this.dialog);
            case 9:
                return NativeDirectChatActivity.addAttachments$lambda$34(this.dialog);
            // Kind 10 and any value outside 0 to 9 end here, so kind 11, for example, behaves
            // exactly like kind 10.
            default:
                return NativeDirectChatActivity.addAttachments$lambda$35(this.dialog);
        }
    }
}
