/*
 * Defers one of two activity calls: loadGroupCallsAction for kind 0 and loadGroupDetailsAction
 * otherwise. Each is given the activity, a screen snapshot and a one-argument callback, all
 * captured at construction.
 */
package one.messaging.chatkit;

public final class SnapshotCallbackRunnable implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatScreenSnapshot snapshot;
    /**
     * Passed through untouched; whether and when it is invoked is left to the called method.
     */
    public final kotlin.jvm.functions.Function1 callback;

    public SnapshotCallbackRunnable(
        NativeDirectChatActivity activity,
        NativeDirectChatScreenSnapshot snapshot,
        kotlin.jvm.functions.Function1 callback,
        int kind
    ) {
        this.kind = kind;
        this.activity = activity;
        this.snapshot = snapshot;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeDirectChatActivity.loadGroupCallsAction(activity, snapshot, callback);
                return;
            default:
                NativeDirectChatActivity.loadGroupDetailsAction(activity, snapshot, callback);
        }
    }
}
