/*
 * Socket.io event listener that forwards the event arguments, together with the captured activity
 * and socket, to one of four NativeDirectChatActivity handlers selected by kind.
 */
package one.messaging.chatkit;

public final class ChatSocketCallback implements io.socket.emitter.Emitter.Listener {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final io.socket.client.Socket socket;

    public ChatSocketCallback(NativeDirectChatActivity nativeDirectChatActivity, io.socket.client.Socket socket, int i) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.socket = socket;
    }

    @Override
    public final void call(Object[] objArr) {
        // Kinds 0, 1 and 2 each have their own handler. Kind 3 and any other value fall through to
        // connectSocket$lambda$19, so an unexpected kind takes that path without error.
        int i = this.kind;
        if (i == 0) {
            NativeDirectChatActivity.connectSocket$lambda$18(this.activity, this.socket, objArr);
        } else if (i == 1) {
            NativeDirectChatActivity.handleSocketEventByQueue(this.activity, this.socket, objArr);
        } else if (i == 2) {
            NativeDirectChatActivity.refreshGroupMetadata$lambda$22(this.activity, this.socket, objArr);
        } else {
            NativeDirectChatActivity.connectSocket$lambda$19(this.activity, this.socket, objArr);
        }
    }
}
