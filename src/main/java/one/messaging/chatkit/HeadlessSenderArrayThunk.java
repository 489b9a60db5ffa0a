/*
 * Adapts a one-argument Kotlin Function1 to seven static event handlers on SozvChatHeadlessSender.
 * The sender is bound once, and each call's argument is passed along.
 */
package one.messaging.chatkit;

public final class HeadlessSenderArrayThunk implements kotlin.jvm.functions.Function1 {
    public final int selector;
    public final SozvChatHeadlessSender sender;

    public HeadlessSenderArrayThunk(SozvChatHeadlessSender sender, int selector) {
        this.selector = selector;
        this.sender = sender;
    }

    @Override
    public Object invoke(Object value) {
        // Every branch casts value to Object[], so a non-array argument throws ClassCastException
        // before any handler runs. Selectors 0 to 5 map one to one, and any other value goes to
        // onSeventhListenerEvent.
        switch (selector) {
            case 0:
                return SozvChatHeadlessSender.onSendAck(sender, (Object[]) value);
            case 1:
                return SozvChatHeadlessSender.onSecondListenerEvent(sender, (Object[]) value);
            case 2:
                return SozvChatHeadlessSender.onThirdListenerEvent(sender, (Object[]) value);
            case 3:
                return SozvChatHeadlessSender.onFourthListenerEvent(sender, (Object[]) value);
            case 4:
                return SozvChatHeadlessSender.onFifthListenerEvent(sender, (Object[]) value);
            case 5:
                return SozvChatHeadlessSender.onSixthListenerEvent(sender, (Object[]) value);
            default:
                return SozvChatHeadlessSender.onSeventhListenerEvent(sender, (Object[]) value);
        }
    }
}
