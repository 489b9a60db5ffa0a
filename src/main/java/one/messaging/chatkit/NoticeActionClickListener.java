/*
 * Binds a notice action and its layout to a tap, and calls one of two static SozvNotice handlers
 * chosen by a selector set at construction.
 */
package one.messaging.chatkit;

import android.view.View;
import android.widget.LinearLayout;

/** Routes a notice action tap to the {@link SozvNotice} handler picked by {@code kind}. */
public final class NoticeActionClickListener implements View.OnClickListener {
    public final int kind;
    public final SozvNotice.Action action;
    public final LinearLayout layout;

    public NoticeActionClickListener(SozvNotice.Action action, LinearLayout layout, int kind) {
        this.kind = kind;
        this.action = action;
        this.layout = layout;
    }

    @Override public void onClick(View view) {
        switch (kind) {
            case 0: SozvNotice.runCallActionTap(action, layout, view);
                break;
            // Every kind other than 0, not only 1, runs the button handler.
            default: SozvNotice.runActionButtonTap(action, layout, view);
        }
    }
}
