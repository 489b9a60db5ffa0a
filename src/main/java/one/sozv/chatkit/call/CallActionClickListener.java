/*
 * One click listener class for several call views. The selector set at construction picks which
 * static handler runs and what type the untyped owner is cast to.
 */
package one.sozv.chatkit.call;

import android.view.View;

/** Routes a click to the call view handler picked by {@code kind}. */
public final class CallActionClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Must match the kind. For example, kind 2 requires a NativeHeldCallRowView, while kind 0
     * requires a SozvGroupScreen.Row.
     */
    public final Object owner;

    public CallActionClickListener(int kind, Object owner) { this.kind = kind; this.owner = owner; }
    @Override public void onClick(View v) {
        switch (kind) {
            case 0: SozvGroupScreen.onCancelClick((SozvGroupScreen.Row) owner, v);
                break;
            case 1: NativeCallMicBannerView.onActionClicked((NativeCallMicBannerView) owner, v);
                break;
            case 2: NativeHeldCallRowView.invokeOnEnd((NativeHeldCallRowView) owner, v);
                break;
            case 3: NativeRoomTileView.onTileClick((NativeRoomTileView) owner, v);
                break;
            case 4: NativeSecondCallSheetView.dismissOnClick((NativeSecondCallSheetView) owner, v);
                break;
            case 5: SozvDeskPullBar.onButtonClick((SozvDeskPullBar) owner, v);
                break;
            // Kind 6 and any other unlisted value cast owner to SozvGroupPanel.
            default: SozvGroupPanel.onNoticeDismiss((SozvGroupPanel) owner, v);
        }
    }
}
