/*
 * Exposes an avatar's photo toggle as a Function0: kind 0 calls showPhoto and any other kind
 * hidePhoto, returning that method's result, so either action can be passed as a callback.
 */
package one.sozv.chatkit.list;

public final class AvatarViewSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SozvConversationListView.AvatarView avatar;

    public AvatarViewSupplier(SozvConversationListView.AvatarView avatarView, int i) {
        this.kind = i;
        this.avatar = avatarView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.avatar.showPhoto();
            default:
                return this.avatar.hidePhoto();
        }
    }
}
