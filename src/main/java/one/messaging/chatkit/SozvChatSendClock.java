package one.messaging.chatkit;

/**
 * Sending code posts or delays actions through this interface instead of a fixed scheduler. Delays
 * are in milliseconds.
 */
public interface SozvChatSendClock {
    void post(h6.a_2 action);

    h6.a_2 schedule(long delayMs, h6.a_2 action);
}
