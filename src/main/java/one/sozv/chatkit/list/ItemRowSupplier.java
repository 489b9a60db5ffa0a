/*
 * Exposes an item row's context icon toggle as a Function0: kind 0 calls showContextIcon and any
 * other kind hideContextIcon on the captured row, returning that call's result.
 */
package one.sozv.chatkit.list;

public final class ItemRowSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SozvConversationListView.ItemRowView itemRow;

    public ItemRowSupplier(SozvConversationListView.ItemRowView itemRowView, int i) {
        this.kind = i;
        this.itemRow = itemRowView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.itemRow.showContextIcon();
            default:
                return this.itemRow.hideContextIcon();
        }
    }
}
