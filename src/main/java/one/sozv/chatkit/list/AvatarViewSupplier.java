package one.sozv.chatkit.list;

/**
 * Kind 0 shows the avatar photo; any other kind hides it. Both act on the avatar captured at
 * construction.
 */
public final class AvatarViewSupplier implements h6.Function0 {
    public final int kind;
    public final SozvConversationListView.AvatarView avatar;

    public AvatarViewSupplier(SozvConversationListView.AvatarView avatarView, int i) {
        this.kind = i;
        this.avatar = avatarView;
    }

    @Override // h6.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SozvConversationListView.AvatarView.showPhoto(this.avatar);
            default:
                return SozvConversationListView.AvatarView.hidePhoto(this.avatar);
        }
    }
}
