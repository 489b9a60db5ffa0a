/*
 * Click listener whose stored callback is either a controls view or the list activity, told apart
 * only by kind. Kind 0 casts it to ControlsView and calls onClearClick, and any other kind casts
 * it to SozvConversationListActivity and calls onCloseClicked, so a mismatched pair throws
 * ClassCastException on click.
 */
package one.sozv.chatkit.list;

import android.view.KeyEvent;
import android.view.View;

public final class ControlsActivityClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * KeyEvent.Callback is implemented by both View and Activity, so both target types fit this
     * one field.
     */
    public final KeyEvent.Callback callback;

    public ControlsActivityClickListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((SozvConversationListView.ControlsView) this.callback).onClearClick(view);
                break;
            default:
                SozvConversationListActivity.onCloseClicked((SozvConversationListActivity) this.callback, view);
                break;
        }
    }
}
