/*
 * Wraps one of two activity calls on a captured text in a Kotlin Function0 that returns the call's
 * result. Kind 0 selects loadSozvTextAction and any other kind selects shouldMuteProfileTile.
 */
package one.messaging.chatkit;

public final class ResultSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final String text;

    public ResultSupplier(NativeDirectChatActivity activity, int kind, String text) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return NativeDirectChatActivity.loadSozvTextAction(activity, text);
            default:
                return NativeDirectChatActivity.shouldMuteProfileTile(activity, text);
        }
    }
}
