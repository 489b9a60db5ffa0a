/*
 * Runnable bound to a dock that calls one of its static refresh methods: position for kind 0,
 * visibility for 1, insets for 2, and bounds for anything else.
 */
package one.messaging.chatkit;

public final class DockRunnable implements Runnable {
    public final int kind;
    public final SozvHostCallStrip.Dock dock;

    /**
     * Only the dock and kind are held, so each run refreshes the same aspect of the same dock.
     */
    public DockRunnable(SozvHostCallStrip.Dock dock, int kind) {
        this.kind = kind;
        this.dock = dock;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SozvHostCallStrip.Dock.refreshPosition(this.dock);
                return;
            case 1:
                SozvHostCallStrip.Dock.refreshVisibility(this.dock);
                return;
            case 2:
                SozvHostCallStrip.Dock.refreshInsets(this.dock);
                return;
            default:
                SozvHostCallStrip.Dock.refreshBounds(this.dock);
        }
    }
}
