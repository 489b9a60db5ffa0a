/*
 * Turns a long press into a call to one of two static handlers on NativeDirectChatActivity,
 * passing the held Function0 and the pressed view.
 */
package one.messaging.chatkit;

import android.view.View;

public final class NativeChatLongClickListener implements View.OnLongClickListener {
    public final int selector;
    public final kotlin.jvm.functions.Function0 listener;

    public NativeChatLongClickListener(int selector, kotlin.jvm.functions.Function0 listener) {
        this.selector = selector;
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        // Any selector other than 0 uses onProfileTileLongClick. The handler's boolean is returned
        // as is, and true marks the press as consumed.
        switch (selector) {
            case 0:
                return NativeDirectChatActivity.onTileLongClick(listener, view);
            default:
                return NativeDirectChatActivity.onProfileTileLongClick(listener, view);
        }
    }
}
