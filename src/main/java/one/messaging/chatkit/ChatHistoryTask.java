/*
 * Runnable with two roles, chosen by the constructor used. Kind 0 applies a message update on the
 * activity from a snapshot and timestamp. Kind 1 passes a string argument, timestamp and JSON
 * array to SozvChatHistoryCache.storeHistory. Both roles share the context, timestamp, argument
 * and payload fields, which run casts back according to kind.
 */
package one.messaging.chatkit;

import android.content.Context;

public final class ChatHistoryTask implements Runnable {
    public final int kind;

    public final Context context;
    public final long timestamp;
    public final Object argument;
    public final Object payload;

    /**
     * Kind 0 stores the activity in context, which is why run can cast context back to
     * NativeDirectChatActivity.
     */
    public ChatHistoryTask(NativeDirectChatActivity activity, NativeDirectChatScreenSnapshot sourceSnapshot, long timestamp, NativeDirectChatActivity.ChatMessage existing) {
        this.kind = 0;
        this.context = activity;
        this.argument = sourceSnapshot;
        this.timestamp = timestamp;
        this.payload = existing;
    }

    /**
     * Kind 1. The argument must be a String and the payload an org.json.JSONArray, or run throws
     * ClassCastException.
     */
    public ChatHistoryTask(Context context, long timestamp, String argument, org.json.JSONArray payload) {
        this.kind = 1;
        this.context = context;
        this.timestamp = timestamp;
        this.argument = argument;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NativeDirectChatActivity activity = (NativeDirectChatActivity) this.context;
                NativeDirectChatScreenSnapshot sourceSnapshot = (NativeDirectChatScreenSnapshot) this.argument;
                NativeDirectChatActivity.ChatMessage existing = (NativeDirectChatActivity.ChatMessage) this.payload;
                NativeDirectChatActivity.applyMessageUpdate(activity, sourceSnapshot, this.timestamp, existing);
                return;
            }
            // Only the second constructor sets a kind other than 0, and kind is final, so this
            // path always sees the String and JSONArray that constructor took.
            default:
                SozvChatHistoryCache.storeHistory(this.context, this.timestamp, (String) this.argument, (org.json.JSONArray) this.payload);
        }
    }
}
