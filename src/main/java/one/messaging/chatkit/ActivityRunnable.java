/*
 * Runnable that hands one captured value and the activity to a deliver method on
 * NativeDirectChatActivity, chosen by kind: result, failure, progress, or completion for any other
 * kind.
 */
package one.messaging.chatkit;

public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final Object value;
    public final NativeDirectChatActivity activity;

    public ActivityRunnable(int kind, Object value, NativeDirectChatActivity activity) {
        this.kind = kind;
        this.value = value;
        this.activity = activity;
    }

    /**
     * Shorthand for kind 0, so run always calls deliverResult; here value comes first, while the
     * three-argument constructor takes kind first.
     */
    public ActivityRunnable(Object value, NativeDirectChatActivity activity) {
        this.kind = 0;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.deliverResult(this.value, this.activity);
                return;
            case 1:
                NativeDirectChatActivity.deliverFailure(this.value, this.activity);
                return;
            case 2:
                NativeDirectChatActivity.deliverProgress(this.value, this.activity);
                return;
            // Kind 3 and any value above 2 or below 0 end up in deliverCompletion.
            default:
                NativeDirectChatActivity.deliverCompletion(this.value, this.activity);
        }
    }
}
