package one.sozv.chatkit.list;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.view.View;

/**
 * One object serves two interfaces. Through OnRefreshListener it triggers a refresh; through OnApplyWindowInsetsListener it hands
 * insets to the list activity.
 */
public final class ConversationListInsetsListener implements OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener {
    public final SozvConversationListView owner;

    public ConversationListInsetsListener(SozvConversationListView sozvConversationListView) {
        this.owner = sozvConversationListView;
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        SozvConversationListView.refreshOnStart(this.owner);
    }

    @Override // OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Returns whatever insets the activity handler returns.
        return SozvConversationListActivity.applyInsets(this.owner, view, insets);
    }
}
