/*
 * Forwards a view's layout change, with its new and previous bounds, to one of two static activity
 * handlers, so the root and the message list can share one listener class.
 */
package one.messaging.chatkit;

import android.view.View;

/** Routes layout changes to the {@link NativeDirectChatActivity} handler picked by {@code kind}. */
public final class ChatLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final NativeDirectChatActivity activity;

    public ChatLayoutChangeListener(NativeDirectChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0: NativeDirectChatActivity.onRootLayoutChange(activity, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            // Every kind except 0 goes to the list handler; all eight coordinates pass through in
            // the same order.
            default: NativeDirectChatActivity.onListLayoutChange(activity, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
}
