/*
 * Runnable that replays one of two NativeDirectChatActivity calls with captured values:
 * runGroupAction2 or loadChatMute. The constructor used fixes the kind, and the kind also fixes
 * how the shared argument field is cast in run, so the two stay paired.
 */
package one.messaging.chatkit;

/**
 * argument is typed Object because its type depends on kind: an kotlin.jvm.functions.Function1 for kind 1 and a String for
 * kind 0. run() casts it back to match.
 */
public final class ChatRetryTask implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final kotlin.jvm.functions.Function0 callback;
    public final NativeDirectChatScreenSnapshot snapshot;
    public final Object argument;
    public final String key;
    public final String value;

    /**
     * Sets kind 1. In run, the callback is passed right after the activity, followed by the
     * snapshot, the Function1, key and value.
     */
    public ChatRetryTask(NativeDirectChatActivity nativeDirectChatActivity, kotlin.jvm.functions.Function0 callback, NativeDirectChatScreenSnapshot nativeDirectChatScreenSnapshot, kotlin.jvm.functions.Function1 argument, String key, String value) {
        this.kind = 1;
        this.activity = nativeDirectChatActivity;
        this.callback = callback;
        this.snapshot = nativeDirectChatScreenSnapshot;
        this.argument = argument;
        this.key = key;
        this.value = value;
    }

    /**
     * Sets kind 0. In run, loadChatMute receives the String argument before the callback, which
     * comes last.
     */
    public ChatRetryTask(NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatScreenSnapshot nativeDirectChatScreenSnapshot, String key, String value, String argument, kotlin.jvm.functions.Function0 callback) {
        this.kind = 0;
        this.activity = nativeDirectChatActivity;
        this.snapshot = nativeDirectChatScreenSnapshot;
        this.key = key;
        this.value = value;
        this.argument = argument;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Any nonzero kind takes the Function1 path; the two constructors set only 0 or 1.
        if (this.kind != 0) {
            NativeDirectChatActivity.runGroupAction2(this.activity, this.callback, this.snapshot, (kotlin.jvm.functions.Function1) this.argument, this.key, this.value);
        } else {
            NativeDirectChatActivity.loadChatMute(this.activity, this.snapshot, this.key, this.value, (String) this.argument, this.callback);
        }
    }
}
