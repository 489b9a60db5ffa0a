package one.sozv.chatkit.list;

import G1.I0_2;
import G1.u_2;

import android.view.View;

/**
 * One object serves two interfaces. Through m2.j it triggers a refresh; through G1.u_2 it hands
 * insets to the list activity.
 */
public final class ConversationListInsetsListener implements u_2, m2.j {
    public final SozvConversationListView owner;

    public ConversationListInsetsListener(SozvConversationListView sozvConversationListView) {
        this.owner = sozvConversationListView;
    }

    @Override // m2.j
    public void a() {
        SozvConversationListView.refreshOnStart(this.owner);
    }

    @Override // G1.u_2
    public I0_2 m(View view, I0_2 insets) {
        // Returns whatever insets the activity handler returns.
        return SozvConversationListActivity.applyInsets(this.owner, view, insets);
    }
}
