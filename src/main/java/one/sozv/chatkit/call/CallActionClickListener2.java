/*
 * Adapts one Android click callback to thirteen static click handlers, picked by the integer kind
 * fixed at construction, so a single listener class serves NativeCallActivity,
 * NativeCallIncomingChrome, NativeHeldCallRowView, NativeSecondCallSheetView and SozvGroupPanel.
 * Each handler receives the stored Function0 action together with the clicked view, so this class
 * makes no decision beyond routing.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

import android.view.View;

public final class CallActionClickListener2 implements View.OnClickListener {
    /**
     * Routing key: 0 to 3 go to NativeCallActivity, 4 to NativeCallIncomingChrome, 5 to
     * NativeHeldCallRowView, 6 to 9 to NativeSecondCallSheetView, and 10 and 11 to SozvGroupPanel.
     */
    public final int kind;
    public final Function0 action;

    public CallActionClickListener2(int i, Function0 action) {
        this.kind = i;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                NativeCallActivity.onActionClick(this.action, view);
                break;
            case 1:
                NativeCallActivity.onControlClick(this.action, view);
                break;
            case 2:
                NativeCallActivity.onButtonClick(this.action, view);
                break;
            case 3:
                NativeCallActivity.onOptionClick(this.action, view);
                break;
            case 4:
                NativeCallIncomingChrome.onActionClick(this.action, view);
                break;
            case 5:
                NativeHeldCallRowView.onRowClick(this.action, view);
                break;
            case 6:
                NativeSecondCallSheetView.onPrimaryClick(this.action, view);
                break;
            case 7:
                NativeSecondCallSheetView.onSecondaryClick(this.action, view);
                break;
            case 8:
                NativeSecondCallSheetView.onDismissClick(this.action, view);
                break;
            case 9:
                NativeSecondCallSheetView.onCloseClick(this.action, view);
                break;
            case 10:
                SozvGroupPanel.onAddClick(this.action, view);
                break;
            case 11:
                SozvGroupPanel.onToggleClick(this.action, view);
                break;
            // Any kind outside 0 to 11 lands here, so 12 and -1 both reach
            // SozvGroupPanel.onCloseClick.
            default:
                SozvGroupPanel.onCloseClick(this.action, view);
                break;
        }
    }
}
