/*
 * Runnable that, when run, passes its captured activity, snapshot, text and message to one of
 * three NativeDirectChatActivity methods picked by kind. The work happens whenever the caller
 * schedules it, not at construction.
 */
package one.messaging.chatkit;

public final class ChatMessageTask implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatScreenSnapshot snapshot;
    public final NativeDirectChatActivity.ChatMessage message;
    public final String text;

    /**
     * The four-argument form always sets kind 1, which routes to sendVoiceNote$lambda$49.
     */
    public ChatMessageTask(NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatScreenSnapshot nativeDirectChatScreenSnapshot, String str, NativeDirectChatActivity.ChatMessage chatMessage) {
        this.kind = 1;
        this.activity = nativeDirectChatActivity;
        this.snapshot = nativeDirectChatScreenSnapshot;
        this.message = chatMessage;
        this.text = str;
    }

    /**
     * The five-argument form takes the kind explicitly: 0 routes to launchGroupInvite, and any
     * value other than 0 or 1 routes to showTaskActionConfirmation$lambda$30.
     */
    public ChatMessageTask(NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatScreenSnapshot nativeDirectChatScreenSnapshot, String str, NativeDirectChatActivity.ChatMessage chatMessage, int i) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.snapshot = nativeDirectChatScreenSnapshot;
        this.text = str;
        this.message = chatMessage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // All fields are final and read only here, so running the same instance twice makes the
        // same call with the same arguments.
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.launchGroupInvite(this.activity, this.snapshot, this.text, this.message);
                return;
            case 1:
                NativeDirectChatActivity.sendVoiceNote$lambda$49(this.activity, this.snapshot, this.text, this.message);
                return;
            default:
                NativeDirectChatActivity.showTaskActionConfirmation$lambda$30(this.activity, this.snapshot, this.text, this.message);
                return;
        }
    }
}
