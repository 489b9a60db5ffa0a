/*
 * Defers one of four activity calls that each take the activity, a screen snapshot and a text, all
 * captured at construction. Kinds 0 to 2 pick a named branch, and kind 3 or any other value picks
 * suggestContactAvatarAction.
 */
package one.messaging.chatkit;

public final class SnapshotRunnable implements Runnable {
    public final int kind;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatScreenSnapshot snapshot;
    public final String text;

    public SnapshotRunnable(
        NativeDirectChatActivity activity,
        NativeDirectChatScreenSnapshot snapshot,
        String text,
        int kind
    ) {
        // Kind is the last constructor argument and is not validated.
        this.kind = kind;
        this.activity = activity;
        this.snapshot = snapshot;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeDirectChatActivity.loadSozvTranslationAllowedAction(activity, snapshot, text);
                return;
            case 1:
                NativeDirectChatActivity.setContactAvatarFromUrlAction(activity, snapshot, text);
                return;
            case 2:
                NativeDirectChatActivity.shareGroupInviteSystem2(activity, snapshot, text);
                return;
            // Kind 3 and any unlisted kind.
            default:
                NativeDirectChatActivity.suggestContactAvatarAction(activity, snapshot, text);
        }
    }
}
