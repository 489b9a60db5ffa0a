/*
 * Receives a send's outcome: onSent with a result, or onFailed with an error.
 */
package one.messaging.chatkit;

public interface SozvChatSendListener {
    void onFailed(SozvChatSendError error);

    void onSent(SozvChatSendResult result);
}
