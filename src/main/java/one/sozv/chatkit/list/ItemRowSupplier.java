package one.sozv.chatkit.list;

/**
 * Kind 0 shows the row's context icon; any other kind hides it.
 */
public final class ItemRowSupplier implements h6.Function0 {
    public final int kind;
    public final SozvConversationListView.ItemRowView itemRow;

    public ItemRowSupplier(SozvConversationListView.ItemRowView itemRowView, int i) {
        this.kind = i;
        this.itemRow = itemRowView;
    }

    @Override // h6.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SozvConversationListView.ItemRowView.showContextIcon(this.itemRow);
            default:
                return SozvConversationListView.ItemRowView.hideContextIcon(this.itemRow);
        }
    }
}
