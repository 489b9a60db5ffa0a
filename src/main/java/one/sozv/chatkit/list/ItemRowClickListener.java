/*
 * Binds one conversation item to its row so a click is forwarded with that item: kind 0 calls the
 * row's onRowClick and any other kind its onJoinCallClick, both receiving the item and the clicked
 * view. The item is fixed at construction, so each listener acts on one item only.
 */
package one.sozv.chatkit.list;

import android.view.View;

public final class ItemRowClickListener implements View.OnClickListener {
    public final int kind;
    public final SozvConversationListView.ItemRowView itemRow;
    public final SozvConversationListView listView;
    public final SozvConversationItem item;

    public ItemRowClickListener(SozvConversationListView.ItemRowView itemRowView, SozvConversationListView sozvConversationListView, SozvConversationItem sozvConversationItem, int i) {
        this.kind = i;
        this.itemRow = itemRowView;
        this.listView = sozvConversationListView;
        this.item = sozvConversationItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.itemRow.onRowClick(this.item, view);
                break;
            default:
                this.itemRow.onJoinCallClick(this.item, view);
                break;
        }
    }
}
