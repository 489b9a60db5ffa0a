/*
 * Function1 that tests its argument against a fixed text: isPendingMessageMatch on an
 * OutgoingPendingMessage for kind 0, isSameText on a String for any other kind.
 */
package one.messaging.chatkit;

public final class TextPredicate implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final String text;

    public TextPredicate(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean result;
        switch (this.kind) {
            case 0:
                result = NativeDirectChatActivity.isPendingMessageMatch(this.text, (NativeDirectChatActivity.OutgoingPendingMessage) obj);
                break;
            default:
                result = NativeDirectChatActivity.isSameText(this.text, (String) obj);
                break;
        }
        // The boolean is boxed to Boolean because invoke returns Object.
        return result;
    }
}
