/*
 * One click listener type for two kinds of list control, told apart by the constructor that built
 * it. The filter-chip constructor sets kind 0 and stores the filter in anchor and the controls
 * view in choice, so a click calls onChipClick on that controls view with that filter. The
 * support-action constructor sets kind 1 and stores an image view and the action, so a click calls
 * onSupportActionClick on the list view.
 */
package one.sozv.chatkit.list;

import android.view.View;
import android.widget.ImageView;

public final class FilterSupportClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * SozvConversationFilter for kind 0 and ImageView for kind 1, hence the Object type.
     */
    public final Object anchor;
    public final SozvConversationListView listView;
    /**
     * ControlsView for kind 0 and SozvSupportAction for kind 1; it is cast according to kind in
     * onClick.
     */
    public final Object choice;

    public FilterSupportClickListener(ImageView imageView, SozvConversationListView sozvConversationListView, SozvSupportAction sozvSupportAction) {
        this.kind = 1;
        this.anchor = imageView;
        this.listView = sozvConversationListView;
        this.choice = sozvSupportAction;
    }

    public FilterSupportClickListener(SozvConversationListView sozvConversationListView, SozvConversationFilter sozvConversationFilter, SozvConversationListView.ControlsView controlsView) {
        this.kind = 0;
        this.listView = sozvConversationListView;
        this.anchor = sozvConversationFilter;
        this.choice = controlsView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Object obj = this.anchor;
                Object obj2 = this.choice;
                ((SozvConversationListView.ControlsView) obj2).onChipClick((SozvConversationFilter) obj, view);
                break;
            default:
                Object obj3 = this.anchor;
                Object obj4 = this.choice;
                this.listView.onSupportActionClick((SozvSupportAction) obj4, view);
                break;
        }
    }
}
