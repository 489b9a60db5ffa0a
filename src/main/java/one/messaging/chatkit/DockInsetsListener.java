/*
 * Window insets listener bound to a SozvHostCallStrip.Dock that delegates to applyHostInsets for
 * kind 0 and applyDockInsets for any other kind, returning whatever insets that method produces.
 */
package one.messaging.chatkit;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public final class DockInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener {
    public final int kind;
    public final SozvHostCallStrip.Dock dock;

    public DockInsetsListener(SozvHostCallStrip.Dock dock, int kind) {
        this.kind = kind;
        this.dock = dock;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The returned insets are what the view system passes on, so the delegate decides how much
        // of them is consumed.
        switch (this.kind) {
            case 0:
                return SozvHostCallStrip.Dock.applyHostInsets(this.dock, view, insets);
            default:
                return SozvHostCallStrip.Dock.applyDockInsets(this.dock, view, insets);
        }
    }
}
