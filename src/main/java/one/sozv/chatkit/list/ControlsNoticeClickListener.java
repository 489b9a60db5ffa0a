/*
 * Routes a click on the conversation list to one of two actions by kind: kind 0 calls closeSearch
 * and ignores the clicked view, and any other kind calls the static onRetryClick with the list and
 * the view.
 */
package one.sozv.chatkit.list;

import android.view.View;

public final class ControlsNoticeClickListener implements View.OnClickListener {
    public final int kind;
    public final SozvConversationListView listView;

    public ControlsNoticeClickListener(SozvConversationListView sozvConversationListView, int i) {
        this.kind = i;
        this.listView = sozvConversationListView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.listView.closeSearch();
                break;
            default:
                SozvConversationListView.onRetryClick(this.listView, view);
                break;
        }
    }
}
