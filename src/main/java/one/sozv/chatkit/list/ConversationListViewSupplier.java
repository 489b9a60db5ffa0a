/*
 * Wraps two conversation list reactions as a Function0: kind 0 calls onChatClosed and any other
 * kind onRevealSearch, each passed the list view captured at construction, and returns that call's
 * result.
 */
package one.sozv.chatkit.list;

public final class ConversationListViewSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final SozvConversationListView listView;

    public ConversationListViewSupplier(SozvConversationListView sozvConversationListView, int i) {
        this.kind = i;
        this.listView = sozvConversationListView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SozvConversationListView.onChatClosed(this.listView);
            default:
                return SozvConversationListView.onRevealSearch(this.listView);
        }
    }
}
