/*
 * Socket emitter listener that forwards the raw argument array to one of eleven static handlers on
 * NativeDirectChatActivity. One class serves every registration: the selector given at
 * construction decides which handler an event reaches. The activity is passed along so the handler
 * acts on that instance.
 */
package one.messaging.chatkit;

/** Routes socket event arguments to the {@link NativeDirectChatActivity} handler picked by {@code kind}. */
public final class ChatArgsHandler implements io.socket.emitter.Emitter.Listener {
    /**
     * Values 0 to 9 map to named cases; any other value reaches onSocketPayload.
     */
    public final int kind;
    public final NativeDirectChatActivity activity;

    public ChatArgsHandler(NativeDirectChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The array reference is passed straight through, so the handler sees the emitter's own array
     * object.
     */
    @Override public void call(Object[] args) {
        switch (kind) {
            case 0: NativeDirectChatActivity.handleSocketEvent(activity, args);
                break;
            case 1: NativeDirectChatActivity.registerSocketHandlersAction(activity, args);
                break;
            case 2: NativeDirectChatActivity.handleSocketEventStart(activity, args);
                break;
            case 3: NativeDirectChatActivity.invokeRegisterSocketHandlerLambda(activity, args);
                break;
            case 4: NativeDirectChatActivity.forwardSocketHandlers(activity, args);
                break;
            case 5: NativeDirectChatActivity.onSocketEventB(activity, args);
                break;
            case 6: NativeDirectChatActivity.onSocketUpdate(activity, args);
                break;
            case 7: NativeDirectChatActivity.registerSocketHandlers2(activity, args);
                break;
            case 8: NativeDirectChatActivity.onSocketNotice(activity, args);
                break;
            case 9: NativeDirectChatActivity.onSocketMessage(activity, args);
                break;
            default: NativeDirectChatActivity.onSocketPayload(activity, args);
        }
    }
}
