/*
 * The constructor overload fixes the handler rather than an explicit selector. The Dialog overload
 * sets kind 1 and the ChatMessage overload sets kind 0.
 */
package one.messaging.chatkit;

import android.app.Dialog;
import android.view.View;

/** Routes a click to a message handler (kind 0) or a dialog handler (kind 1). */
public final class MessageClickListener2 implements View.OnClickListener {
    public final int kind;
    /**
     * Typed as Object because it holds either a Dialog or a ChatMessage. The switch casts it back
     * to match the kind the constructor set.
     */
    public final Object payload;
    public final NativeDirectChatActivity activity;
    public final boolean flag;

    public MessageClickListener2(Dialog payload, NativeDirectChatActivity activity, boolean flag) {
        this.kind = 1; this.payload = payload; this.activity = activity; this.flag = flag;
    }
    public MessageClickListener2(boolean flag, NativeDirectChatActivity activity, NativeDirectChatActivity.ChatMessage payload) {
        this.kind = 0; this.flag = flag; this.activity = activity; this.payload = payload;
    }

    @Override public void onClick(View v) {
        switch (kind) {
            case 0: NativeDirectChatActivity.onSecureTextColumnClick(flag, activity,
                    (NativeDirectChatActivity.ChatMessage) payload, v);
                break;
            default: NativeDirectChatActivity.showTranslationSheetAction((Dialog) payload,
                    activity, flag, v);
        }
    }
}
