/*
 * Receives a socket.io acknowledgement and forwards its arguments to the activity. Kind 0 treats
 * the payload as a NativeDirectChatScreenSnapshot for translateVisibleHistory$lambda$58; any other
 * kind treats it as a String for onTranslationTargetEvent.
 */
package one.messaging.chatkit;

public final class ChatEventCallback2 implements io.socket.client.Ack {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final Object payload;

    public ChatEventCallback2(int i, Object obj, NativeDirectChatActivity nativeDirectChatActivity) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.payload = obj;
    }

    @Override
    public final void call(Object[] objArr) {
        // The payload cast must match the kind chosen at construction, otherwise a
        // ClassCastException is thrown when the acknowledgement arrives, not when the callback is
        // built.
        int i = this.kind;
        if (i == 0) {
            NativeDirectChatActivity.translateVisibleHistory$lambda$58(this.activity, (NativeDirectChatScreenSnapshot) this.payload, objArr);
        } else {
            NativeDirectChatActivity.onTranslationTargetEvent(this.activity, (String) this.payload, objArr);
        }
    }
}
