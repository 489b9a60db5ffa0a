/*
 * Defers one of two calls that each take a target, an activity and a text. The constructor used
 * decides the kind, since both constructors take the same three types in a different order. Both
 * branches pass target, activity and text in that same order.
 */
package one.messaging.chatkit;

public final class ContextRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final NativeDirectChatActivity activity;
    public final String text;

    /**
     * Activity-first order yields kind 0, and the target-first overload below yields kind 1.
     */
    public ContextRunnable(NativeDirectChatActivity activity, String text, Object target) {
        this.kind = 0;
        this.activity = activity;
        this.text = text;
        this.target = target;
    }

    public ContextRunnable(Object target, NativeDirectChatActivity activity, String text) {
        this.kind = 1;
        this.target = target;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeDirectChatActivity.invokeRequestSozvTranslationLambda(
                    target,
                    activity,
                    text
                );
                return;
            default:
                NativeDirectChatActivity.onSuggestionSelected(
                    target,
                    activity,
                    text
                );
        }
    }
}
