/*
 * Defers a socket event to the activity by capturing the socket and its arguments, so the handler
 * can run later on whatever thread executes this Runnable.
 */
package one.messaging.chatkit;

/** Runs the {@link NativeDirectChatActivity} socket handler picked by {@code kind}. */
public final class ChatActivityRunnable implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final io.socket.client.Socket call;
    public final Object[] args;

    public ChatActivityRunnable(NativeDirectChatActivity activity, io.socket.client.Socket call,
                                Object[] args, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.call = call;
        this.args = args;
    }

    @Override public void run() {
        switch (kind) {
            case 0: NativeDirectChatActivity.handleSocketEventWithSender(activity, call, args);
                break;
            // Any kind other than 0 selects the acknowledgement variant.
            default: NativeDirectChatActivity.handleSocketEventWithAck(activity, call, args);
        }
    }
}
