/*
 * Lists the socket operations a chat sender uses: connect, close, emit with or without an
 * acknowledgement callback, and event listeners. It also names the connect and connect-error
 * events.
 */
package one.messaging.chatkit;

public interface SozvChatSendSocket {
    String EVENT_CONNECT = "connect";
    String EVENT_CONNECT_ERROR = "connect_error";

    void close();

    void connect();

    void emit(String event, org.json.JSONObject data);

    void emitWithAck(String event, org.json.JSONObject data, kotlin.jvm.functions.Function1<Object[], kotlin.Unit> ack);

    void on(String event, kotlin.jvm.functions.Function1<Object[], kotlin.Unit> listener);

    /**
     * Repeats both event names with identical values. The private constructor and static
     * initializer leave exactly one instance.
     */
    final class Companion {
        public static final String EVENT_CONNECT = "connect";
        public static final String EVENT_CONNECT_ERROR = "connect_error";
        static final Companion INSTANCE;

        private Companion() {
        }

        static {
            Companion companion = new Companion();
            INSTANCE = companion;
        }
    }

}
