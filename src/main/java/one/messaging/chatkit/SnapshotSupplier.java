/*
 * Zero-argument function that calls one of six NativeDirectChatActivity render methods with the
 * captured activity and snapshot and returns the result. Kind 0 reaches renderMembersTab, 1
 * renderProfileTabAction, 2 to 4 the renderProfileTab variants, and any other value
 * renderContactProfileTab.
 */
package one.messaging.chatkit;

public final class SnapshotSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final NativeDirectChatActivity activity;
    /**
     * Fixed at construction; every invoke passes this same snapshot reference, whenever it runs.
     */
    public final NativeDirectChatScreenSnapshot snapshot;

    public SnapshotSupplier(int i, NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatScreenSnapshot nativeDirectChatScreenSnapshot) {
        this.kind = i;
        this.activity = nativeDirectChatActivity;
        this.snapshot = nativeDirectChatScreenSnapshot;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NativeDirectChatActivity.renderMembersTab$lambda$6(this.activity, this.snapshot);
            case 1:
                return NativeDirectChatActivity.renderProfileTabAction$lambda$9(this.activity, this.snapshot);
            case 2:
                return NativeDirectChatActivity.renderProfileTab$lambda$26(this.activity, this.snapshot);
            case 3:
                return NativeDirectChatActivity.renderProfileTab$lambda$27(this.activity, this.snapshot);
            case 4:
                return NativeDirectChatActivity.renderProfileTab$lambda$28(this.activity, this.snapshot);
            // Kind 5 and any value outside 0 to 4 land here.
            default:
                return NativeDirectChatActivity.renderContactProfileTab$lambda$2(this.activity, this.snapshot);
        }
    }
}
