/*
 * Layout change listener whose target is a SozvLiveMapPanel for kind 0, passed to
 * NativeDirectChatActivity.onLiveMapLayoutChange, or a SozvCallStrip for any other kind, passed to
 * SozvCallStrip.onStripLayoutChange, along with the view and all eight bounds.
 */
package one.messaging.chatkit;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    /**
     * Typed as Object because its class depends on kind; a mismatch throws ClassCastException at
     * the first layout change.
     */
    public final Object target;

    public LayoutChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                NativeDirectChatActivity.onLiveMapLayoutChange((SozvLiveMapPanel) target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                return;
            // Any kind other than 0 requires a SozvCallStrip target.
            default:
                SozvCallStrip.onStripLayoutChange((SozvCallStrip) target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
    }
}
