/*
 * Runnable that passes a captured activity and argument array to one of ten static event handlers
 * on NativeDirectChatActivity, chosen by the integer kind fixed at construction. All three fields
 * are set once in the constructor and only read by run, so running an instance again repeats the
 * same call.
 */
package one.messaging.chatkit;

public final class ActivityArrayRunnable implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    /**
     * Handed to the handler as the same array reference; this class never reads or changes its
     * elements.
     */
    public final Object[] arguments;

    public ActivityArrayRunnable(NativeDirectChatActivity activity, Object[] arguments, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        // Kinds 0 to 8 each map to one named handler; for example, kind 4 calls onReadEvent.
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.onConnectEvent(this.activity, this.arguments);
                return;
            case 1:
                NativeDirectChatActivity.onDisconnectEvent(this.activity, this.arguments);
                return;
            case 2:
                NativeDirectChatActivity.onMessageEvent(this.activity, this.arguments);
                return;
            case 3:
                NativeDirectChatActivity.onTypingEvent(this.activity, this.arguments);
                return;
            case 4:
                NativeDirectChatActivity.onReadEvent(this.activity, this.arguments);
                return;
            case 5:
                NativeDirectChatActivity.onDeliveredEvent(this.activity, this.arguments);
                return;
            case 6:
                NativeDirectChatActivity.onPresenceEvent(this.activity, this.arguments);
                return;
            case 7:
                NativeDirectChatActivity.onEditEvent(this.activity, this.arguments);
                return;
            case 8:
                NativeDirectChatActivity.onDeleteEvent(this.activity, this.arguments);
                return;
            // Any kind outside 0 to 8, including negative values, falls through to onErrorEvent
            // instead of being rejected.
            default:
                NativeDirectChatActivity.onErrorEvent(this.activity, this.arguments);
        }
    }
}
