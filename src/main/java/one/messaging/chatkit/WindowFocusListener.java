/*
 * Window focus listener whose target is a dock for kind 0 or a dictation sheet for any other kind;
 * each receives the new focus state through its own static handler.
 */
package one.messaging.chatkit;

import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final int kind;
    /**
     * Cast on every focus change, so the object must match kind or the callback throws
     * ClassCastException.
     */
    public final Object target;

    public WindowFocusListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        switch (this.kind) {
            case 0:
                SozvHostCallStrip.Dock.onHostWindowFocusChanged((SozvHostCallStrip.Dock) this.target, hasFocus);
                return;
            default:
                SozvDictationSheet.onSheetWindowFocusChanged((SozvDictationSheet) this.target, hasFocus);
        }
    }
}
