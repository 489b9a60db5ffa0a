/*
 * Function0 that holds nothing but kind and returns whatever one of seven static factory methods
 * produces, such as MainLooperClock.createMainHandler for kind 0 or
 * SozvAgentContextStore.createDefaultIndex for any kind from 6 up.
 */
package one.messaging.chatkit;

public final class ChatKitSupplier implements kotlin.jvm.functions.Function0 {

    public final int kind;

    /**
     * Instances carry no other state, so two with the same kind behave identically.
     */
    public ChatKitSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainLooperClock.createMainHandler();
            case 1:
                return SozvHostCallStrip.Dock.createState();
            case 2:
                return NativeDirectChatActivity.createSharedState();
            case 3:
                return NativeDirectChatActivity.createSharedConfig();
            case 4:
                return NativeDirectChatActivity.createSharedCache();
            case 5:
                return SozvAgentContextStore.createDefaultEntries();
            default:
                return SozvAgentContextStore.createDefaultIndex();
        }
    }
}
