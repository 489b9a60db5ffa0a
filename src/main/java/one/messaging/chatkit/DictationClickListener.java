/*
 * Click listener for one SozvDictationSheet that sends the sheet and clicked view to its mic,
 * cancel, done or retry handler; kinds 0 to 2 pick the first three, and any other kind picks
 * retry.
 */
package one.messaging.chatkit;

import android.view.View;

public final class DictationClickListener implements View.OnClickListener {
    public final int kind;
    public final SozvDictationSheet sheet;

    /**
     * Kind is not checked here, so the caller alone decides which button role the listener plays.
     */
    public DictationClickListener(SozvDictationSheet sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SozvDictationSheet.onMicClick(this.sheet, view);
                return;
            case 1:
                SozvDictationSheet.onCancelClick(this.sheet, view);
                return;
            case 2:
                SozvDictationSheet.onDoneClick(this.sheet, view);
                return;
            default:
                SozvDictationSheet.onRetryClick(this.sheet, view);
        }
    }
}
