/*
 * Stateless acknowledgement that hands its arguments to NativeDirectChatActivity.sendAgentContext.
 */
package one.messaging.chatkit;

public final class ChatArgsCallback implements io.socket.client.Ack {
    @Override public void call(Object[] args) { NativeDirectChatActivity.sendAgentContext(args); }
}
