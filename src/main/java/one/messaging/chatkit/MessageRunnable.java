/*
 * Defers a message call that needs the activity, a screen snapshot, a timestamp, a message and one
 * more value. Two constructors with different parameter orders set the kind. The first accepts any
 * payload and selects applyMessageStamp. The second requires a ChatAttachment and selects
 * onTranscribeAttachmentResult.
 */
package one.messaging.chatkit;

public final class MessageRunnable implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatScreenSnapshot snapshot;
    /**
     * Captured at construction, so the call sees the time from when the runnable was built, not
     * when it runs.
     */
    public final long timestamp;
    public final NativeDirectChatActivity.ChatMessage message;
    /**
     * Typed as Object to serve both kinds. For kind 1 the constructor only accepts a
     * ChatAttachment, so the cast in run matches.
     */
    public final Object payload;

    public MessageRunnable(Object payload, NativeDirectChatScreenSnapshot snapshot, long timestamp, NativeDirectChatActivity activity, NativeDirectChatActivity.ChatMessage message) {
        this.kind = 0;
        this.payload = payload;
        this.snapshot = snapshot;
        this.timestamp = timestamp;
        this.activity = activity;
        this.message = message;
    }

    public MessageRunnable(NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot snapshot, long timestamp, NativeDirectChatActivity.ChatMessage message, NativeDirectChatActivity.ChatAttachment payload) {
        this.kind = 1;
        this.activity = activity;
        this.snapshot = snapshot;
        this.timestamp = timestamp;
        this.message = message;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeDirectChatActivity.applyMessageStamp(this.payload, this.snapshot, this.timestamp, this.activity, this.message);
                break;
            default:
                NativeDirectChatActivity.onTranscribeAttachmentResult(this.activity, this.snapshot, this.timestamp, this.message, (NativeDirectChatActivity.ChatAttachment) this.payload);
                break;
        }
    }
}
