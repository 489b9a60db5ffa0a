/*
 * Wraps one of five no-argument steps on SozvChatHeadlessSender as a Kotlin Function0 bound to a
 * sender and picked by selector.
 */
package one.messaging.chatkit;

public final class HeadlessSenderQueryThunk implements kotlin.jvm.functions.Function0 {
    public final int selector;
    public final SozvChatHeadlessSender sender;

    public HeadlessSenderQueryThunk(SozvChatHeadlessSender sender, int selector) {
        this.selector = selector;
        this.sender = sender;
    }

    @Override
    public Object invoke() {
        // Selectors 0 to 3 map to runDidConnect, runJoinChat, onJoinTimeout and runSendNow, and
        // any other value calls onSendTimeout.
        switch (selector) {
            case 0:
                return SozvChatHeadlessSender.runDidConnect(sender);
            case 1:
                return SozvChatHeadlessSender.runJoinChat(sender);
            case 2:
                return SozvChatHeadlessSender.onJoinTimeout(sender);
            case 3:
                return SozvChatHeadlessSender.runSendNow(sender);
            default:
                return SozvChatHeadlessSender.onSendTimeout(sender);
        }
    }
}
