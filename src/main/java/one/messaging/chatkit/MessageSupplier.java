/*
 * Function0 for a message action dialog that captures the dialog, activity, message and an otag
 * string, and returns the result of onMessageActionConfirmed for kind 0 or
 * onMessageActionCancelled for any other kind.
 */
package one.messaging.chatkit;

import android.app.Dialog;

public final class MessageSupplier implements kotlin.jvm.functions.Function0 {

    public final int kind;

    public final Dialog dlg;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatActivity.ChatMessage msg;
    public final String otag;

    /**
     * Both handlers receive the four captured values in the same order, dialog first and otag
     * last, so kind alone separates confirm from cancel.
     */
    public MessageSupplier(Dialog dialog, NativeDirectChatActivity activity, NativeDirectChatActivity.ChatMessage message, String otag, int kind) {
        this.kind = kind;
        this.dlg = dialog;
        this.activity = activity;
        this.msg = message;
        this.otag = otag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                NativeDirectChatActivity.ChatMessage message = this.msg;
                String otag = this.otag;
                return NativeDirectChatActivity.onMessageActionConfirmed(this.dlg, this.activity, message, otag);
            }
            // Any non-zero kind, including negative values, takes the cancel path.
            default: {
                NativeDirectChatActivity.ChatMessage message = this.msg;
                String otag = this.otag;
                return NativeDirectChatActivity.onMessageActionCancelled(this.dlg, this.activity, message, otag);
            }
        }
    }
}
