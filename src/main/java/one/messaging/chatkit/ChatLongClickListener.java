/*
 * Dispatches long presses to one of four static activity handlers, chosen by a selector fixed at
 * construction.
 */
package one.messaging.chatkit;

import android.view.View;

/** Routes long presses to the {@link NativeDirectChatActivity} handler picked by {@code kind}. */
public final class ChatLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final NativeDirectChatActivity activity;

    public ChatLongClickListener(NativeDirectChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The handler's boolean is returned as-is, so the handler alone decides whether the long press
     * counts as consumed.
     */
    @Override public boolean onLongClick(View view) {
        switch (kind) {
            case 0: return NativeDirectChatActivity.onContentViewLongClick(activity, view);
            case 1: return NativeDirectChatActivity.onContentViewLongPressTwo(activity, view);
            case 2: return NativeDirectChatActivity.onContentViewLongPressThree(activity, view);
            // Kind 3 and any unknown value end here.
            default: return NativeDirectChatActivity.onBindButtonsLongClick(activity,
                    view);
        }
    }
}
