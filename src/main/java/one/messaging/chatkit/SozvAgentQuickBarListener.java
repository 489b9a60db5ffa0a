package one.messaging.chatkit;

/**
 * Hosts implement this to receive {@link SozvAgentQuickBarEvent}s.
 */
public interface SozvAgentQuickBarListener {
    void onEvent(SozvAgentQuickBarEvent event);
}
