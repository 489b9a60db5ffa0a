/*
 * One click listener class serves twenty-one click handlers of NativeCallActivity. Each instance
 * is created with a kind. The onClick method forwards the activity and the clicked view to the
 * handler that kind selects. Because kind is final, setting a listener on a view binds that view
 * to one handler for as long as the listener stays attached.
 */
package one.sozv.chatkit.call;

import android.view.View;

public final class NativeCallClickListener implements View.OnClickListener {
    /**
     * Index of the handler: 0 selects the first and 19 the twentieth. Values of 20 and above, and
     * values below 0, select the twenty-first.
     */
    public final int kind;
    public final NativeCallActivity activity;

    /**
     * Nothing here checks the kind range. If a new view is given a kind already used by another
     * view, both views run the same handler.
     */
    public NativeCallClickListener(NativeCallActivity nativeCallActivity, int i) {
        this.kind = i;
        this.activity = nativeCallActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked View is forwarded unchanged, so a handler shared by several views can tell
        // which one fired. For example, kind 3 attached to two buttons calls onFourthViewClick
        // with each button in turn.
        switch (this.kind) {
            case 0:
                NativeCallActivity.onFirstViewClick(this.activity, view);
                return;
            case 1:
                NativeCallActivity.onSecondViewClick(this.activity, view);
                return;
            case 2:
                NativeCallActivity.onThirdViewClick(this.activity, view);
                return;
            case 3:
                NativeCallActivity.onFourthViewClick(this.activity, view);
                return;
            case 4:
                NativeCallActivity.onFifthViewClick(this.activity, view);
                return;
            case 5:
                NativeCallActivity.onSixthViewClick(this.activity, view);
                return;
            case 6:
                NativeCallActivity.onSeventhViewClick(this.activity, view);
                return;
            case 7:
                NativeCallActivity.onEighthViewClick(this.activity, view);
                return;
            case 8:
                NativeCallActivity.onNinthViewClick(this.activity, view);
                return;
            case 9:
                NativeCallActivity.onTenthViewClick(this.activity, view);
                return;
            case 10:
                NativeCallActivity.onEleventhViewClick(this.activity, view);
                return;
            case 11:
                NativeCallActivity.onTwelfthViewClick(this.activity, view);
                return;
            case 12:
                NativeCallActivity.onThirteenthViewClick(this.activity, view);
                return;
            case 13:
                NativeCallActivity.onFourteenthViewClick(this.activity, view);
                return;
            case 14:
                NativeCallActivity.onFifteenthViewClick(this.activity, view);
                return;
            case 15:
                NativeCallActivity.onSixteenthViewClick(this.activity, view);
                return;
            case 16:
                NativeCallActivity.onSeventeenthViewClick(this.activity, view);
                return;
            case 17:
                NativeCallActivity.onEighteenthViewClick(this.activity, view);
                return;
            case 18:
                NativeCallActivity.onNineteenthViewClick(this.activity, view);
                return;
            case 19:
                NativeCallActivity.onTwentiethViewClick(this.activity, view);
                return;
            // A twenty-second handler needs its own case before this default. Otherwise its kind
            // would land here and run onTwentyFirstViewClick.
            default:
                NativeCallActivity.onTwentyFirstViewClick(this.activity, view);
                return;
        }
    }
}
