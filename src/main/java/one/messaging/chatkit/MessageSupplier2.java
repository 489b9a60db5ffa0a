/*
 * Zero-argument function that runs one of five secureTaskButtonsAction methods on the captured
 * activity and message and returns the result.
 */
package one.messaging.chatkit;

public final class MessageSupplier2 implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatActivity.ChatMessage message;

    public MessageSupplier2(NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatActivity.ChatMessage chatMessage, int i) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.message = chatMessage;
    }

    @Override
    public final Object invoke() {
        // Kind order does not follow the method suffixes: 0 maps to secureTaskButtonsAction, 1 to
        // Action4, 2 to Action5, 3 to Action2, and 4 or any other value to Action3. Keep this
        // mapping intact when adding kinds, since existing callers depend on these numbers.
        switch (this.kind) {
            case 0:
                return NativeDirectChatActivity.secureTaskButtonsAction(this.activity, this.message);
            case 1:
                return NativeDirectChatActivity.secureTaskButtonsAction4(this.activity, this.message);
            case 2:
                return NativeDirectChatActivity.secureTaskButtonsAction5(this.activity, this.message);
            case 3:
                return NativeDirectChatActivity.secureTaskButtonsAction2(this.activity, this.message);
            default:
                return NativeDirectChatActivity.secureTaskButtonsAction3(this.activity, this.message);
        }
    }
}
