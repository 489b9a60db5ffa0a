/*
 * Routes a view click to one of ten static handlers chosen by the integer fixed at construction.
 * Kinds 0 to 6 go to NativeDirectChatActivity, and 7, 8 and any other value go to SozvNotice. The
 * listener holds no other state, so one instance of a given kind can be shared across views, and
 * each handler receives the clicked view unchanged.
 */
package one.messaging.chatkit;

import android.view.View;

public final class ChatClickListener implements View.OnClickListener {
    /**
     * Selects the handler in onClick; set once in the constructor and never changed afterwards.
     */
    public final int kind;

    public ChatClickListener(int i) {
        this.kind = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.onPendingSheetTileClick(view);
                return;
            case 1:
                NativeDirectChatActivity.onMessageActionPreviewClick(view);
                return;
            case 2:
                NativeDirectChatActivity.onReactionPickerClick(view);
                return;
            case 3:
                NativeDirectChatActivity.onSheetContentClick(view);
                return;
            case 4:
                NativeDirectChatActivity.showMessageActions$lambda$50(view);
                return;
            case 5:
                NativeDirectChatActivity.showPinnedBarContextMenu$lambda$3(view);
                return;
            case 6:
                NativeDirectChatActivity.onPanelContentClick(view);
                return;
            case 7:
                SozvNotice.presentSpec$lambda$7(view);
                return;
            case 8:
                SozvNotice.presentSpec$lambda$9(view);
                return;
            // Any kind outside 0 to 8, including negatives, falls here, so kind 9 and kind 42 both
            // reach presentSpec$lambda$11.
            default:
                SozvNotice.presentSpec$lambda$11(view);
                return;
        }
    }
}
