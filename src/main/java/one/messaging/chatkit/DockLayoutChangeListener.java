/*
 * Layout change listener bound to a dock that passes the view and all eight new and old bounds to
 * the dock's host handler for kind 0, or its dock handler for any other kind.
 */
package one.messaging.chatkit;

import android.view.View;

public final class DockLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final SozvHostCallStrip.Dock dock;

    public DockLayoutChangeListener(SozvHostCallStrip.Dock dock, int kind) {
        this.kind = kind;
        this.dock = dock;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Bounds arrive as left, top, right, bottom, new before old, and are forwarded in exactly
        // that order.
        switch (this.kind) {
            case 0:
                SozvHostCallStrip.Dock.onHostLayoutChange(this.dock, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            default:
                SozvHostCallStrip.Dock.onDockLayoutChange(this.dock, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
}
